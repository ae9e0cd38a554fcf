/*
 * Launches the app through HomeTest so the region's prices are loaded, then opens
 * AlbumTypesActivity. It reads every album card's title, price and description into one string and
 * compares it with the expected list. Tapping the second card must start GalleryActivityNew with
 * product_type 54, so the order of the list is part of what is checked.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.photo.fly.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J4: the album types of the region the launcher loaded, each with its price and extra price.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTypesTest {

    @Test
    public void typesWithPricesAndPickOne() throws Exception {
        HomeTest.launch();
        AlbumTypesActivity screen = HomeTest.open(AlbumTypesActivity.class, null);
        // Laid out first so that a view holder exists for every position before it is read.
        RecyclerView list = PrintSelectionTest.laidOut(screen.findViewById(R.id.list_albums));
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            cards.append(((TextView) card.findViewById(R.id.sizeTitle)).getText()).append(' ')
                    .append(((TextView) card.findViewById(R.id.sizePrice)).getText()).append(", ")
                    .append(((TextView) card.findViewById(R.id.sizeDesc)).getText()).append("; ");
        }
        assertEquals("8x8 photo album $29.99, 20 photos included, then $1.99 per extra photo; "
                + "7x5 photo album $24.99, 20 photos included, then $0.99 per extra photo; ", cards.toString());

        // Position 1 is the 7x5 card, the second one in the string above.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_size).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals(54, gallery.getIntExtra("product_type", 0));
    }
}
