/*
 * Keeps a log tag and one PhoneNumberUtil instance, fetched once at class load.
 */
package com.garribex.android.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class FormUtil {

    private static final String TAG = "FormUtil";
    private static PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
}
