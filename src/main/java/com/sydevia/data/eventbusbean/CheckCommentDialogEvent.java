/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.sydevia.data.eventbusbean;

public class CheckCommentDialogEvent {
}
