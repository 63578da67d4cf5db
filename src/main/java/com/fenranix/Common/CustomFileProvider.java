/*
 * Subclasses the support-library FileProvider, adding and overriding nothing.
 */
package com.fenranix.Common;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider
{
}
