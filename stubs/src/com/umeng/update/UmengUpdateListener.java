// Stand-in for the Umeng self-update SDK's update-check listener (not available here).
package com.umeng.update;

public interface UmengUpdateListener
{
	/** status: 0 = an update exists, 1 = none, 3 = timeout; response is null when there is none. */
	void onUpdateReturned(int status, UpdateResponse response);
}
