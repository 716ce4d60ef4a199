/*
 * Loads the time_area string array into name/value pairs. Each entry is split on single spaces.
 * The first token becomes the name and the second the value, and a one-token entry uses that token
 * for both. For example, "A B" gives name A and value B, while "A" gives A and A. Tokens past the
 * second are ignored.
 */
package com.velravik.ipc.file;

import android.content.Context;

import com.velravik.ipc.R;

import java.util.ArrayList;
import java.util.List;

public class NamePair {

    public static final String TAG = NamePair.class.getSimpleName();

    private String name;
    private String value;

    private NamePair(String aName, String aValue) {
        name = aName;
        value = aValue;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    public static List loadPairs(Context context) {

        List pairs = new ArrayList();
        String[] dataArray = context.getResources().getStringArray(R.array.time_area);

        for (String data : dataArray) {

            String[] nameValue = data.split(" ");

            if (nameValue.length == 1) {
                pairs.add(new NamePair(nameValue[0], nameValue[0]));
            } else {
                pairs.add(new NamePair(nameValue[0], nameValue[1]));
            }
        }

        return pairs;
    }
}
