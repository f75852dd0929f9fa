// Stand-in for the Umeng self-update SDK's dialog button listener (not available here).
package com.umeng.update;

public interface UmengDialogButtonListener
{
	void onClick(int status);
}
