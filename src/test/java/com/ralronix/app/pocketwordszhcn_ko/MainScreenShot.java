/*
 * Draws the decor view of the started main screen into an ARGB_8888 bitmap of the same size and
 * compresses it to PNG.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: `mvn -B test -Dtest=MainScreenShot` starts the app from its launcher and saves its
 * screen as target/main-screen.png, for a person to look at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenShot {

	@Test
	public void savePng() throws Exception {
		View screen = Launcher.start().getWindow().getDecorView();
		// NATIVE graphics mode yields real pixels. The decor view already has its size because
		// setup laid it out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the module root.
		FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"));
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
