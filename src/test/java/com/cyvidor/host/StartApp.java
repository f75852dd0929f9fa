package com.cyvidor.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (Robolectric) from the launcher, with the back-end stand-in up,
 * prints the screen it reaches and saves a PNG of it to target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Activity screen = AppHost.launch();
		System.out.println("back-end stand-in: " + System.getProperty("hongdapay.server"));
		// Follow the screens the app opens by itself (splash, first-run screen) to where it rests.
		for (int i = 0; i < 3; i++)
		{
			final Activity current = screen;
			try
			{
				AppHost.waitFor(5000, new Callable<Boolean>()
				{
					public Boolean call()
					{
						return current.isFinishing() || org.robolectric.Shadows.shadowOf(
								org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
					}
				});
			}
			catch (AssertionError resting)
			{
				break;
			}
			Activity next = AppHost.next();
			if (next == null)
			{
				break;
			}
			screen = next;
		}
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("texts: " + AppHost.visibleTexts(screen));
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("png: " + png.getAbsolutePath());
	}
}
