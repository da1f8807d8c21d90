/*
 * The host's part for the README's start command (stubs/): under Robolectric, it starts the API
 * replacement and the app from its launcher, waits for the main screen, prints what it shows and
 * saves a screenshot to target/main-screen.png. `mvn test` leaves it out; `-Dtest=Launcher` runs it.
 */
package com.bravaza.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bravaza.AppTestBase;
import com.bravaza.activities.MainScreenActivity;
import com.galnevel.ilister.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

    @Test
    public void run() throws Exception {
        MainScreenActivity main = start();
        View screen = main.getWindow().getDecorView();
        await(() -> screen.getWidth() > 0);
        print(main, "Search forms", R.id.search_icons);
        print(main, "Actions", R.id.action_icons);
        print(main, "Featured listings", R.id.featured_listings);
        Thread.sleep(300);
        await(() -> true);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void print(MainScreenActivity main, String caption, int gridId) {
        GridView grid = (GridView) main.findViewById(gridId);
        System.out.println(caption + ":");
        for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView name = (TextView) cell.findViewById(gridId == R.id.featured_listings ? R.id.listing_title : R.id.search_form_name);
            System.out.println("  " + name.getText());
        }
    }
}
