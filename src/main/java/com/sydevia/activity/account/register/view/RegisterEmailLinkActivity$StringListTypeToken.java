package com.sydevia.activity.account.register.view;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the List<? extends String> generic type at runtime so Gson can read the stored JSON array.
 */
public final class RegisterEmailLinkActivity$StringListTypeToken extends TypeToken<List<? extends String>>{

}
