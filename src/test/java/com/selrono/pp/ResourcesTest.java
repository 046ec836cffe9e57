/*
 * Checks the app's resources under Robolectric in two ways. Each layout id in the compiled R is
 * inflated with an activity's inflater. Each id written in the source file src/main/R.java is
 * compared with the compiled R field of the same kind and name. Both tests collect every failure
 * into a list and assert that the joined list equals the empty string, so one run reports all bad
 * layouts or changed ids in the message.
 */
package com.selrono.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resources the code names: every layout inflates, and aapt's R keeps the first commit's ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<String>();
        // getFields returns the public static int fields of R.layout, one per layout, so
        // getInt(null) yields each layout id.
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                assertTrue(inflater.inflate(layout.getInt(null), null) != null);
            } catch (Throwable e) {
                failed.add(layout.getName() + ": " + e);
            }
        }
        // Guards against a vacuous pass: with no fields read, the empty failure list would still
        // match.
        assertTrue(layouts.length > 200);
        assertEquals("", String.join("\n", failed));
    }

    @Test
    public void firstCommitIdsAreKept() throws Exception {
        String merged = new String(Files.readAllBytes(Paths.get("src/main/R.java")), StandardCharsets.UTF_8);
        // Group 1 matches a class header and groups 2 and 3 match a field. For "int title = 0x10;"
        // group 2 is title and group 3 is 0x10. "int[]" never matches, because a space must follow
        // int.
        Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)\\s*=\\s*(0x[0-9a-f]+|\\d+);").matcher(merged);
        String kind = null;
        int checked = 0;
        List<String> moved = new ArrayList<String>();
        while (m.find()) {
            if (m.group(1) != null) {
                kind = m.group(1);
                continue;
            }
            if ("styleable".equals(kind)) {
                continue;
            }
            try {
                int id = Class.forName("com.selrono.pp.R$" + kind).getField(m.group(2)).getInt(null);
                checked++;
                // Long.decode reads hex and decimal alike, and intValue keeps the low 32 bits, so
                // 0xffffffff becomes -1, as the int field holds it.
                if (id != Long.decode(m.group(3)).intValue()) {
                    moved.add(kind + "." + m.group(2));
                }
            } catch (NoSuchFieldException | ClassNotFoundException unused) {
                // a name the code never uses has no resource
            }
        }
        // Same guard for the parse: if the pattern matched nothing, no id would be compared and
        // the test would still pass.
        assertTrue(checked > 1000);
        assertEquals("", String.join(",", moved));
    }
}
