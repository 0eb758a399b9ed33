/*
 * Checked exception that carries only a text message.
 */
package app.error;

import androidx.annotation.NonNull;

public final class MessageException extends Exception {
    public MessageException(@NonNull String message) {
        super(message);
    }
}
