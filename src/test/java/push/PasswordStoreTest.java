/*
 * Tests PasswordStore through PreferenceHelper. A saved password is stored under
 * "account_user_password" in a form other than the plain text, and it is read back unchanged. A
 * plain value under "user_password" is returned, cleared from that key, and still readable
 * afterwards.
 */
package push;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PasswordStoreTest {

    @Test
    public void savedPasswordIsStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the static instance so getInstance builds a new store for this test.
        PasswordStore.instance = null;
        PasswordStore store = PasswordStore.getInstance(context);
        store.saveUserPassword(context, "secret-1");
        // The stored text must differ from the password, because equal text would mean it was
        // saved as given.
        assertNotEquals("secret-1", PreferenceHelper.getInstance(context).getString("account_user_password", ""));
        assertEquals("secret-1", store.getUserPassword(context));
    }

    @Test
    public void plainOldPasswordIsMovedToTheEncryptedEntry() {
        Context context = RuntimeEnvironment.getApplication();
        PasswordStore.instance = null;
        PreferenceHelper.getInstance(context).putString("user_password", "old-plain");
        assertEquals("old-plain", PasswordStore.getInstance(context).getUserPassword(context));
        // After the first read the old key is empty, yet the next read still returns the password,
        // so it now comes from the other entry.
        assertEquals("", PreferenceHelper.getInstance(context).getString("user_password", ""));
        assertEquals("old-plain", PasswordStore.getInstance(context).getUserPassword(context));
    }
}
