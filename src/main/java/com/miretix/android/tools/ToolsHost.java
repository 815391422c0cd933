/*
 * Adds no members of its own; everything comes from FragmentProvider.
 */
package com.miretix.android.tools;

import com.miretix.android.host.FragmentProvider;

public interface ToolsHost extends FragmentProvider {

}
