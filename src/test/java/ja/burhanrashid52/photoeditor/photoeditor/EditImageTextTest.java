/*
 * Robolectric tests for the text tool of EditImageActivity, opened through
 * EditImageActivityTest.openEditor. find walks a view tree depth first and collects every view of
 * a given type, the root included. texts applies it under R.id.P, and editorViews applies it
 * inside each open TextEditorDialogFragment. The tests type text and confirm it, click R.id.G and
 * R.id.A in turn, and recreate the activity to check that the editor dialog comes back.
 */
package ja.burhanrashid52.photoeditor.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import com.fentevex.photo.video.status.maker.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTextTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void find(View view, Class<?> type, List<View> out) {
        // Pre-order walk: the view itself is added when it matches, then every child of a
        // ViewGroup is searched the same way.
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** The texts shown on the photo. */
    private static List<String> texts(EditImageActivity activity) {
        List<View> views = new ArrayList<>();
        // EditText is a TextView subclass, so any text fields under that view are collected as
        // well.
        find(activity.findViewById(R.id.P), TextView.class, views);
        List<String> out = new ArrayList<>();
        for (View view : views) out.add(((TextView) view).getText().toString());
        return out;
    }

    /** The photo editor with its text tool open: the tool bar's second tool is Text. */
    private EditImageActivity openTextTool() throws Exception {
        EditImageActivity activity = EditImageActivityTest.openEditor(tmp);
        // The idle lets the RecyclerView lay out its rows first; getChildAt returns null for a
        // position that has no child yet.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tools = activity.findViewById(R.id.Z);
        // getChildAt(1) is the second attached row, which matches adapter position 1 only while
        // the list shows its start.
        tools.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The open text editor's views of one type. */
    private static List<View> editorViews(EditImageActivity activity, Class<?> type) {
        List<View> out = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // With no such fragment open the list stays empty, and a caller's get(0) throws.
            if (fragment instanceof TextEditorDialogFragment) find(fragment.getView(), type, out);
        }
        return out;
    }

    /** The text tool's typed text lands on the photo; undo takes it off and redo puts it back. */
    @Test
    public void typedTextIsAddedAndUndoRedoTakeItOffAndBack() throws Exception {
        EditImageActivity activity = openTextTool();
        ((EditText) editorViews(activity, EditText.class).get(0)).setText("Happy day");
        // Because EditText is also a TextView, the text field is in this list too; only views
        // whose text equals the platform's OK string are clicked.
        for (View label : editorViews(activity, TextView.class)) {
            if (activity.getString(android.R.string.ok).contentEquals(((TextView) label).getText())) label.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity).toString(), texts(activity).contains("Happy day"));

        // After this click the typed text must be gone from the photo.
        activity.findViewById(R.id.G).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity).toString(), !texts(activity).contains("Happy day"));
        activity.findViewById(R.id.A).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Counting rather than contains makes sure the second click brings back exactly one copy,
        // not a duplicate.
        assertEquals(1, texts(activity).stream().filter("Happy day"::equals).count());
    }

    /** The text tool's editor stays open with its text when the screen is rebuilt, as after a rotation. */
    @Test
    public void openTextEditorIsRebuiltWithTheScreen() throws Exception {
        EditImageActivity activity = openTextTool();
        // recreate() replaces this instance with a new one, so the test looks up the resumed
        // activity instead of using activity.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        EditImageActivity rebuilt = (EditImageActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).iterator().next();
        // The rebuilt editor's field must hold the R.string.m text.
        assertEquals(activity.getString(R.string.m), ((EditText) editorViews(rebuilt, EditText.class).get(0)).getText().toString());
    }
}
