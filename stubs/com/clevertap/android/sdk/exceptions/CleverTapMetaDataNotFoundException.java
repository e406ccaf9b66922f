/* Stand-in for CleverTap, which no registry serves. */
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
