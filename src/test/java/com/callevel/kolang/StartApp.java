package com.callevel.kolang;

import androidx.recyclerview.widget.RecyclerView;

import com.callevel.kolang.Application.Activity.ActMain;

import org.junit.Test;

import adapter.AdvertiseHeaderAdapter;
import adapter.PreAdvertiseAdapter;

/**
 * Not a test: the README's start command runs it (mvn test -Dtest=StartApp). It starts the stub
 * server, then the app under Robolectric from its launcher until ActMain shows, and prints what the
 * main screen lists.
 */
public class StartApp extends AppHarness {

    @Test
    public void run() {
        ActMain main = launchApp();
        AdvertiseHeaderAdapter headers = (AdvertiseHeaderAdapter) ((RecyclerView) main.findViewById(R.id.ListHeader)).getAdapter();
        for (int i = 0; i < headers.getItemCount(); i++)
            System.out.println("header row " + (i + 1) + ": " + headers.getItem(i).getType() + " card(s), advert "
                    + headers.getItem(i).getAdvertise1Id());
        PreAdvertiseAdapter adverts = (PreAdvertiseAdapter) ((RecyclerView) main.findViewById(R.id.ListAdvert)).getAdapter();
        for (int i = 0; i < adverts.getItemCount(); i++)
            System.out.println("advert: " + adverts.getItem(i).getTitle() + " (" + adverts.getItem(i).getLocation() + ")");
    }
}
