/*
 * Builds a full-screen text editor in code over the host: a Cancel and OK row, an EditText filling
 * the spare height, a horizontal colour row from ColorPickerAdapter and a horizontal row of font
 * names from TextListAdapter. The start text and colour come from the fragment arguments, so the
 * fragment must be created with the two-argument constructor. Colour and font taps update
 * colorCode and fontIndex and restyle the input at once. OK passes the current text, colour and
 * font index to TextEditorListener.onDone; Cancel calls onCancel.
 */
package ja.burhanrashid52.photoeditor.photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import app.editor.ui.TextListAdapter;
import util.EditorUtil;

/**
 * Full-screen text entry laid over the editor: the text, a colour row and a row of the asset
 * fonts. Done hands the text, colour and font index to the listener; the host removes the
 * fragment.
 */
public class TextEditorDialogFragment extends Fragment {

    /**
     * Colour applied to the input and reported on OK; it starts from the colorCode argument and
     * then follows swatch taps.
     */
    private int colorCode;
    /**
     * Index into EditorUtil.getFontNames. It is kept in neither the arguments nor saved state, so
     * a rebuilt fragment starts again at 0.
     */
    private int fontIndex;
    private EditText input;
    /**
     * While null, both buttons do nothing.
     */
    private TextEditorListener listener;

    /** Used by the fragment manager to rebuild the fragment; text and colour come from its arguments. */
    public TextEditorDialogFragment() {
    }

    /**
     * Text and colour go into the arguments rather than fields, so the fragment manager can
     * restore them through the no-argument constructor.
     */
    public TextEditorDialogFragment(String text, int colorCode) {
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        arguments.putInt("colorCode", colorCode);
        setArguments(arguments);
    }

    public void setOnTextEditorListener(TextEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // ARGB black with an alpha of 0xCC out of 0xFF, so the editor shows through dimly.
        root.setBackgroundColor(0xCC000000);
        // Touches stop here instead of reaching the editor below.
        root.setClickable(true);

        LinearLayout actions = new LinearLayout(context);
        TextView cancel = actionButton(context, android.R.string.cancel);
        TextView done = actionButton(context, android.R.string.ok);
        // Zero width with weight 1 gives each button half of the row.
        actions.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        actions.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(actions);

        input = new EditText(context);
        // requireArguments throws IllegalStateException if the fragment was made without
        // arguments.
        colorCode = requireArguments().getInt("colorCode");
        input.setText(requireArguments().getString("text"));
        input.setTextColor(colorCode);
        // Applies the current font index, 0 on first creation, so the preview matches what onDone
        // will report.
        input.setTypeface(EditorUtil.getTypeface(context, fontIndex));
        // Zero height with weight 1 lets the input take all the height the other rows leave.
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        RecyclerView colors = new RecyclerView(context);
        colors.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(context);
        colorAdapter.setOnColorPickerClickListener(color -> {
            // Stored as well as applied, because onDone reports this field, not the input's
            // colour.
            colorCode = color;
            input.setTextColor(color);
        });
        colors.setAdapter(colorAdapter);
        root.addView(colors);

        ArrayList<String> fonts = new ArrayList<>(Arrays.asList(EditorUtil.getFontNames(context)));
        RecyclerView fontList = new RecyclerView(context);
        fontList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        TextListAdapter fontAdapter = new TextListAdapter(fonts);
        fontAdapter.setOnItemClickListener(name -> {
            // fonts is the list the adapter shows, so the tapped name is always found. With
            // duplicate names, indexOf returns the first one's index.
            fontIndex = fonts.indexOf(name);
            input.setTypeface(EditorUtil.getTypeface(context, fontIndex));
        });
        fontList.setAdapter(fontAdapter);
        root.addView(fontList);

        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        // Empty text adds nothing: it is treated as a cancel.
        done.setOnClickListener(v -> {
            if (listener == null) return;
            String inputText = input.getText().toString();
            if (TextUtils.isEmpty(inputText)) {
                listener.onCancel();
            } else {
                listener.onDone(inputText, colorCode, fontIndex);
            }
        });

        input.requestFocus();
        // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system may
        // decline to show the keyboard.
        keyboard().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        return root;
    }

    private TextView actionButton(Context context, int label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        // 16 dp in pixels, for example 32 px of padding at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private InputMethodManager keyboard() {
        // requireContext throws once the fragment is detached, so close must run while it is still
        // attached.
        return (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard; called by the host just before it removes this fragment. */
    public void close() {
        if (input != null) {
            // input is null until onCreateView has run; the window token names the window whose
            // keyboard is hidden.
            keyboard().hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public interface TextEditorListener {
        void onCancel();

        void onDone(String inputText, int colorCode, int fontIndex);
    }
}
