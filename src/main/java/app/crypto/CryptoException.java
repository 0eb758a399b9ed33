/*
 * Unchecked wrapper that DeviceCipher.encrypt throws around a BadPaddingException cause.
 */
package app.crypto;

import androidx.annotation.Nullable;

public final class CryptoException extends RuntimeException
{
    public CryptoException(@Nullable Throwable cause)
    {
        super(cause);
    }
}
