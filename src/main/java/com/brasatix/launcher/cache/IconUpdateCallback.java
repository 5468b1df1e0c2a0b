/*
 * Callback for row changes between two page containers, and for error messages.
 */
package com.brasatix.launcher.cache;

import com.brasatix.launcher.core.model.PageContainer;

public interface IconUpdateCallback {

    public abstract void onRowsChanged(PageContainer first, PageContainer second);

    public abstract void onError(String s);
}
