/*
 * Declares an empty singleton object with no members.
 */
package com.galdefen.ielts.business.oral.file

object FileUploader
