/*
 * Declares the two ways to set an empty-state view on an implementing view.
 */
package com.dranebex.boxpostman.view.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
