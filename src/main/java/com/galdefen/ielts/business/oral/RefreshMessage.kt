/*
 * Carries no data, so an instance by itself signals a refresh.
 */
package com.galdefen.ielts.business.oral

class RefreshMessage
