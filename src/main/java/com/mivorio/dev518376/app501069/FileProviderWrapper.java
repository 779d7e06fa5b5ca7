/*
 * An empty FileProvider subclass that behaves exactly like FileProvider under its own class name.
 */
package com.mivorio.dev518376.app501069;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
