// Stand-in for the Umeng self-update SDK's download listener (not available here); the capital O is the SDK's.
package com.umeng.update;

public interface UmengDownloadListener
{
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
