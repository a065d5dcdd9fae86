/*
 * Adds nothing to the support library FileProvider; it is a separate class with the same
 * behaviour.
 */
package com.mivorio.dev623845.app1072955;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
