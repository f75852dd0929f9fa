// Stand-in for the Umeng self-update SDK's UpdateResponse (not available here): opaque; never created, as there is never an update.
package com.umeng.update;

public class UpdateResponse
{
	private UpdateResponse()
	{
	}
}
