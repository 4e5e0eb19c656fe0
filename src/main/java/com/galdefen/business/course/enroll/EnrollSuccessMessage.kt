/*
 * Empty marker object posted on EventBus after an enrollment succeeds.
 */
package com.galdefen.business.course.enroll

class EnrollSuccessMessage {

}
