/*
 * Drives a multi-field form in a RecyclerView, where each Join item becomes one row whose layout
 * and holder depend on the item's type number: text, text area, single choice, checkbox, photo,
 * URL, multiple choice or the final button. Edits flow straight back into the static
 * joinArrayList, through text and checkbox listeners that store each holder's bound position, and
 * through dialog Select handlers. The photo and button rows report taps to the
 * OnItemClickListener, and the button row hands over the whole list only when its privacy checkbox
 * is ticked. The list passed to the constructor becomes the shared static list that every listener
 * reads and writes.
 */
package com.norralix.leti2018.DynamicJoin;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.leti2018.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adapter for the dynamic join form, one row per form field */
public class JoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so the most recently built adapter's list is the one that every holder listener
     * writes into, and other code can read the edited values from it without an adapter reference.
     */
    public static ArrayList<Join> joinArrayList;

    /**
     * Used to build the choice and privacy dialogs and as the Picasso context, so it needs to be a
     * context that can show dialogs.
     */
    private Context mContext;
    /**
     * Form mode: with 1, fields whose getAt_join() is 2 are made read only; with 2, fields whose
     * getAt_edit_profile() is 2 are. Any other value leaves every field editable.
     */
    private int type;

    /**
     * Receives taps from photo rows and the button row only; the other row types write their
     * values into the list directly.
     */
    private final OnItemClickListener listener;

    /**
     * onItemClick gets the tapped photo item and its rotate icon, onItemRotate gets the photo view
     * to act on, and onButtonClick gets the full list once the privacy box is ticked.
     */
    public interface OnItemClickListener {
        void onItemClick(Join item, ImageView rotate);
        void onItemRotate(CircleImageView circleImageView);
        void onButtonClick(ArrayList<Join> joinArrayList);
    }

    public JoinAdapter(Context context, ArrayList<Join> joinArrayList, int type, OnItemClickListener listener) {
        mContext = context;
        // Replaces the static list for every adapter instance, not only this one.
        JoinAdapter.joinArrayList = joinArrayList;
        this.listener = listener;
        this.type = type;
    }

    /**
     * The Join type number doubles as the RecyclerView view type, so onCreateViewHolder receives
     * it unchanged and recycled holders are reused only by items of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        return joinArrayList.get(position).getType();
    }

    /**
     * Types 0 to 6 and 20 each get their own holder class; 5 reuses the text layout and 2 and 6
     * share the selectable layout, so holder classes must look up the view ids of the layout they
     * are paired with.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View currentView;
        RecyclerView.ViewHolder result;
        // Every edit-text holder gets its own fresh listener instance, which is what lets a
        // listener keep a single position for the one row it is attached to.
        switch (viewType) {
            case 0:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_text, parent, false);
                result = new ViewHolderText(currentView, new MyCustomEditTextListener());
                break;
            case 1:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_textarea, parent, false);
                result = new ViewHolderTextArea(currentView, new MyCustomEditTextListener());
                break;
            case 2:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_selectable, parent, false);
                result = new ViewHolderSelectable(currentView);
                break;
            case 3:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_checkbox, parent, false);
                result = new ViewHolderCheckbox(currentView, new MyCustomCheckBoxListener());
                break;
            case 4:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_photo, parent, false);
                result = new ViewHolderPhoto(currentView);
                break;
            case 5:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_text, parent, false);
                result = new ViewHolderUrl(currentView, new MyCustomEditTextListener());
                break;
            case 6:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_selectable, parent, false);
                result = new ViewHolderSelectable(currentView);
                break;
            // Type 20 is the submit row holding the button, the privacy checkbox and the policy
            // text.
            case 20:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_button, parent, false);
                result = new ViewHolderButton(currentView);
                break;
            // Any unknown type number falls back to a text row, matching the default branch in
            // onBindViewHolder so the cast there succeeds.
            default:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_join_text, parent, false);
                result = new ViewHolderText(currentView, new MyCustomEditTextListener());
        }
        return result;
    }

    /**
     * Reads the type from the holder, not the item, so the cast always matches the holder class
     * onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
            // An unknown field type was given a plain text row, so it binds as text.
            default:
                ViewHolderText viewHolderText = (ViewHolderText) holder;
                // The position must be updated before setText below, because setText fires
                // onTextChanged; with the old position the recycled holder would overwrite the
                // previous row's value with this row's text.
                viewHolderText.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
                // A required flag of 1 marks the hint with a trailing asterisk; any other value
                // shows the bare title.
                if (joinArrayList.get(position).getRequired() == 1) {
                    viewHolderText.inputLayout.setHint(joinArrayList.get(position).getTitle() + "*");
                } else {
                    viewHolderText.inputLayout.setHint(joinArrayList.get(position).getTitle());
                }
                viewHolderText.editText.setText(joinArrayList.get(position).getValue());

                // A recycled holder may have been disabled for another field, so it is enabled
                // first and disabled again only for a read only field.
                viewHolderText.editText.setEnabled(true);
                viewHolderText.editText.setFocusableInTouchMode(true);
                // Both checks can only disable, so a field is read only when the current mode's
                // flag for it equals 2, for example type 1 with getAt_join() 2.
                if (type == 1 && joinArrayList.get(position).getAt_join() == 2) {
                    viewHolderText.editText.setEnabled(false);
                    viewHolderText.editText.setFocusable(false);
                }

                if (type == 2 && joinArrayList.get(position).getAt_edit_profile() == 2) {
                    viewHolderText.editText.setEnabled(false);
                    viewHolderText.editText.setFocusable(false);
                }
                break;

            // Same binding as the text row, applied to the multi-line layout's views.
            case 1:
                ViewHolderTextArea viewHolderTextArea = (ViewHolderTextArea) holder;
                viewHolderTextArea.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
                if (joinArrayList.get(position).getRequired() == 1) {
                    viewHolderTextArea.inputLayout.setHint(joinArrayList.get(position).getTitle() + "*");
                } else {
                    viewHolderTextArea.inputLayout.setHint(joinArrayList.get(position).getTitle());
                }
                viewHolderTextArea.editText.setText(joinArrayList.get(position).getValue());

                viewHolderTextArea.editText.setEnabled(true);
                viewHolderTextArea.editText.setFocusableInTouchMode(true);
                if (type == 1 && joinArrayList.get(position).getAt_join() == 2) {
                    viewHolderTextArea.editText.setEnabled(false);
                    viewHolderTextArea.editText.setFocusable(false);
                }

                if (type == 2 && joinArrayList.get(position).getAt_edit_profile() == 2) {
                    viewHolderTextArea.editText.setEnabled(false);
                    viewHolderTextArea.editText.setFocusable(false);
                }
                break;

            case 2:
                // Single choice: the stored value is one option id as a string, shown as that
                // option's label and changed through a radio list dialog.
                final ViewHolderSelectable view_text_selectable = (ViewHolderSelectable) holder;
                if (joinArrayList.get(position).getRequired() == 1) {
                    view_text_selectable.inputLayout.setHint(joinArrayList.get(position).getTitle() + "*");
                } else {
                    view_text_selectable.inputLayout.setHint(joinArrayList.get(position).getTitle());
                }
                // A missing or non-numeric stored value leaves 0, which matches no option unless
                // an option really has id 0, so the field then shows empty.
                view_text_selectable.editText.setText("");
                // Example: a stored value "5" with options whose ids are 3 and 5 sets the text to
                // the label of id 5; no break, so if two options share an id the later label wins.
                int value = 0;
                try{
                    value = Integer.valueOf(joinArrayList.get(position).getValue());
                } catch(Exception ignored) {
                }
                for (JoinOption option_temp: joinArrayList.get(position).getJoinOptions()) {
                    if(option_temp.getId() == value) {
                        view_text_selectable.editText.setText(option_temp.getValue());
                    }
                }

                // A new builder is made on every bind and captures this bind's position, so the
                // Select handler writes into the item that was bound here.
                final AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                final ArrayList<String> arrayList = new ArrayList<>();
                for (JoinOption option_temp: joinArrayList.get(position).getJoinOptions()) {
                    arrayList.add(option_temp.getValue());
                }
                // The labels are taken in the same order as getJoinOptions(), so a checked list
                // index doubles as an index into the option list; the first option starts checked
                // each time the dialog opens.
                adb.setSingleChoiceItems(arrayList.toArray(new CharSequence[arrayList.size()]), 0, null);
                adb.setNegativeButton("Cancel", null);
                adb.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int checkedItemPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        // Because an item always starts checked, pressing Select without touching
                        // the list stores the first option's id.
                        String item = arrayList.get(checkedItemPosition);
                        view_text_selectable.editText.setText(item);
                        // The item keeps the option id, not the label, so the value round-trips
                        // through the id lookup above on the next bind.
                        int id = joinArrayList.get(position).getJoinOptions().get(checkedItemPosition).getId();
                        joinArrayList.get(position).setValue(String.valueOf(id));
                    }
                });
                adb.setTitle(joinArrayList.get(position).getTitle());

                view_text_selectable.editText.setEnabled(true);
                view_text_selectable.editText.setFocusableInTouchMode(true);
                if (type == 1 && joinArrayList.get(position).getAt_join() == 2) {
                    view_text_selectable.editText.setEnabled(false);
                    view_text_selectable.editText.setFocusable(false);
                }

                if (type == 2 && joinArrayList.get(position).getAt_edit_profile() == 2) {
                    view_text_selectable.editText.setEnabled(false);
                    view_text_selectable.editText.setFocusable(false);
                }

                // The first tap on an unfocused field gives it focus and opens the dialog here;
                // later taps while it keeps focus reach the click listener below instead.
                view_text_selectable.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            adb.show();
                        }
                    }
                });
                view_text_selectable.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adb.show();
                    }
                });
                break;

            case 3:
                // The position is updated before setChecked for the same reason as in the text
                // row: setChecked fires the checkbox listener, which writes "1" or "0" into the
                // item at the stored position. Only a stored "1" ticks the box, so an empty value
                // reads as unticked.
                ViewHolderCheckbox viewHolderCheckbox = (ViewHolderCheckbox) holder;
                viewHolderCheckbox.myCustomCheckBoxListener.updatePosition(holder.getAdapterPosition());
                viewHolderCheckbox.checkBox.setText(joinArrayList.get(position).getTitle());

                // Only "1" ticks the box; any other stored value clears it.
                if(!joinArrayList.get(position).getValue().equals("1"))
                {
                    viewHolderCheckbox.checkBox.setChecked(false);
                } else
                {
                    viewHolderCheckbox.checkBox.setChecked(true);
                }

                break;

            case 4:
                ViewHolderPhoto viewHolderPhoto = (ViewHolderPhoto) holder;

                // A bitmap held on the item takes priority; otherwise a non-empty value is passed
                // to Picasso as the image source, and an empty value shows the default drawable.
                if(joinArrayList.get(position).getBitmap() == null) {
                    if(!joinArrayList.get(position).getValue().equals("")) {
                        Picasso.with(mContext)
                                .load(joinArrayList.get(position).getValue())
                                .into(viewHolderPhoto.circleImageView);
                    } else {
                        viewHolderPhoto.circleImageView.setImageResource(R.drawable.ic_join_photo);
                    }
                } else {
                    viewHolderPhoto.circleImageView.setImageBitmap(joinArrayList.get(position).getBitmap());
                }

                // Listeners are re-bound on every bind so taps report the Join currently shown,
                // not the one a recycled holder showed before.
                viewHolderPhoto.bind(joinArrayList.get(position), listener);
                break;

            case 5:
                // URL rows share the text layout and listener but skip the read only checks, so
                // they stay editable in both form modes.
                ViewHolderUrl viewHolderUrl = (ViewHolderUrl) holder;
                viewHolderUrl.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
                if (joinArrayList.get(position).getRequired() == 1) {
                    viewHolderUrl.inputLayout.setHint(joinArrayList.get(position).getTitle() + "*");
                } else {
                    viewHolderUrl.inputLayout.setHint(joinArrayList.get(position).getTitle());
                }
                viewHolderUrl.editText.setText(joinArrayList.get(position).getValue());
                break;

            case 6:
                // Multiple choice: the stored value is a comma separated list of option ids, for
                // example "3,7".
                final ViewHolderSelectable view_text_multiple = (ViewHolderSelectable) holder;
                if (joinArrayList.get(position).getRequired() == 1) {
                    view_text_multiple.inputLayout.setHint(joinArrayList.get(position).getTitle() + "*");
                } else {
                    view_text_multiple.inputLayout.setHint(joinArrayList.get(position).getTitle());
                }
                ArrayList<String> arrayListValues = new ArrayList<>();
                // Each stored id is matched against every option in order; with ids 3, 5 and 7
                // labelled A, B and C, the value "3,7" shows "A, C". An empty value splits into
                // one empty string and matches nothing.
                for (String value_temp: joinArrayList.get(position).getValue().split(",")) {
                    for (JoinOption option_temp: joinArrayList.get(position).getJoinOptions()) {
                        if(String.valueOf(option_temp.getId()).equals(value_temp)) {
                            arrayListValues.add(option_temp.getValue());
                        }
                    }
                }
                view_text_multiple.editText.setText(TextUtils.join(", ", arrayListValues));

                // The dialog lists labels in option order, so index j in the label list, in
                // items_bool and in getJoinOptions() all refer to the same option.
                final AlertDialog.Builder adb_multiple = new AlertDialog.Builder(mContext);
                final ArrayList<String> arrayList_multiple = new ArrayList<>();
                for (JoinOption option_temp: joinArrayList.get(position).getJoinOptions()) {
                    arrayList_multiple.add(option_temp.getValue());
                }
                // Stored value is a comma separated list of option ids
                List<String> selectedIdList = Arrays.asList(joinArrayList.get(position).getValue().split(","));
                // Example continued: "3,7" against ids 3, 5 and 7 gives true, false, true, so the
                // dialog opens with A and C ticked.
                final boolean[] items_bool = new boolean[arrayList_multiple.size()];
                for (int j = 0; j < items_bool.length; j++) {
                    items_bool[j] = selectedIdList.contains(String.valueOf(joinArrayList.get(position).getJoinOptions().get(j).getId()));
                }

                // The tick listener updates the same array the Select handler reads, so the array
                // holds the current choice between the two.
                adb_multiple.setMultiChoiceItems(arrayList_multiple.toArray(new CharSequence[arrayList_multiple.size()]), items_bool, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item, boolean b) {
                        items_bool[item] = b;
                    }
                });

                adb_multiple.setNegativeButton("Cancel", null);
                // Rebuilds both lists from items_bool in option order, so the stored ids come out
                // ordered by option position, not by the order of the ticks.
                adb_multiple.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ArrayList<String> selectedIds = new ArrayList<>();
                        ArrayList<String> selectedValues = new ArrayList<>();
                        for (int j = 0; j < items_bool.length; j++) {
                            if(items_bool[j]) {
                                selectedValues.add(arrayList_multiple.get(j));
                                selectedIds.add(String.valueOf(joinArrayList.get(position).getJoinOptions().get(j).getId()));
                            }
                        }

                        view_text_multiple.editText.setText(TextUtils.join(", ", selectedValues));
                        // Ids are joined with a bare comma to match the split(",") used when
                        // binding, while the display text uses ", ".
                        joinArrayList.get(position).setValue(TextUtils.join(",", selectedIds));
                    }
                });

                adb_multiple.setTitle(joinArrayList.get(position).getTitle());

                // Same enable-then-restrict step as the other fields, so a recycled holder left
                // read only by another multiple-choice item is made editable again.
                view_text_multiple.editText.setEnabled(true);
                view_text_multiple.editText.setFocusableInTouchMode(true);
                if (type == 1 && joinArrayList.get(position).getAt_join() == 2) {
                    view_text_multiple.editText.setEnabled(false);
                    view_text_multiple.editText.setFocusable(false);
                }

                if (type == 2 && joinArrayList.get(position).getAt_edit_profile() == 2) {
                    view_text_multiple.editText.setEnabled(false);
                    view_text_multiple.editText.setFocusable(false);
                }
                view_text_multiple.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            adb_multiple.show();
                        }
                    }
                });
                view_text_multiple.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adb_multiple.show();
                    }
                });
                break;

            // The button row is handed the whole static list, which is what onButtonClick later
            // receives.
            case 20:
                ViewHolderButton viewHolderButton = (ViewHolderButton) holder;
                viewHolderButton.bind(joinArrayList, listener);
                break;
        }
    }

    /**
     * Counts every item, including the button row if the list holds a type 20 item.
     */
    @Override
    public int getItemCount() {
        return joinArrayList.size();
    }

    /**
     * Holds the submit button together with the privacy checkbox that gates it.
     */
    class ViewHolderButton extends RecyclerView.ViewHolder {
        public Button button;
        private CheckBox checkBox;
        private TextView textView_privacy;

        public ViewHolderButton(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.dynamic_join_button);
            checkBox = (CheckBox) itemView.findViewById(R.id.password_check_box);
            textView_privacy = (TextView) itemView.findViewById(R.id.password_privacy_pollicy);

        }

        /**
         * Enables link taps in the policy text; the click handler checks the box at tap time, not
         * at bind time.
         */
        public void bind(final ArrayList<Join> joinArrayList, final OnItemClickListener listener) {
            textView_privacy.setMovementMethod(LinkMovementMethod.getInstance());
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only a ticked box passes the list to the listener; otherwise a dialog that
                    // cannot be dismissed by tapping outside shows the policy error and nothing is
                    // submitted.
                    if(checkBox.isChecked()) {
                        listener.onButtonClick(joinArrayList);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setCancelable(false);
                        builder
                                .setMessage(mContext.getResources().getString(R.string.privacy_policy_error))
                                .setPositiveButton("OK",null)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Uses the same view ids as ViewHolderText, since both are inflated from the text layout.
     */
    class ViewHolderUrl extends RecyclerView.ViewHolder {

        public TextInputEditText editText;
        public TextInputLayout inputLayout;
        public MyCustomEditTextListener myCustomEditTextListener;

        public ViewHolderUrl(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);

            editText = (TextInputEditText) itemView.findViewById(R.id.dynamic_join_text);
            inputLayout = (TextInputLayout) itemView.findViewById(R.id.dynamic_join_text_input);

            this.myCustomEditTextListener = myCustomEditTextListener;
            editText.addTextChangedListener(myCustomEditTextListener);
        }
    }

    /**
     * Holds the photo and a rotate icon, both wired to the listener in bind.
     */
    class ViewHolderPhoto extends RecyclerView.ViewHolder {

        public CircleImageView circleImageView;
        public ImageView rotate;

        public ViewHolderPhoto(View itemView) {
            super(itemView);

            circleImageView = (CircleImageView) itemView.findViewById(R.id.dynamic_join_photo);
            rotate = (ImageView) itemView.findViewById(R.id.dynamic_join_rotate_img);
        }

        /**
         * The photo tap passes the rotate icon along with the item, while the rotate tap passes
         * only the photo view.
         */
        public void bind(final Join join, final OnItemClickListener listener) {
            circleImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(join, rotate);
                }
            });
            // Set visible on every bind.
            rotate.setVisibility(View.VISIBLE);

            rotate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemRotate(circleImageView);
                }
            });
        }
    }

    /**
     * The checkbox listener is attached once here and retargeted per bind through updatePosition.
     */
    class ViewHolderCheckbox extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public MyCustomCheckBoxListener myCustomCheckBoxListener;

        public ViewHolderCheckbox(View itemView, MyCustomCheckBoxListener myCustomCheckBoxListener) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.dynamic_join_checkbox);

            this.myCustomCheckBoxListener = myCustomCheckBoxListener;
            checkBox.setOnCheckedChangeListener(myCustomCheckBoxListener);
        }
    }

    /**
     * Used for both single and multiple choice rows; the per-item dialogs and click listeners are
     * attached in onBindViewHolder, not here.
     */
    class ViewHolderSelectable extends RecyclerView.ViewHolder {

        public TextInputEditText editText;
        public TextInputLayout inputLayout;

        public ViewHolderSelectable(View itemView) {
            super(itemView);

            editText = (TextInputEditText) itemView.findViewById(R.id.dynamic_join_selectable);
            inputLayout = (TextInputLayout) itemView.findViewById(R.id.dynamic_join_selectable_input);
        }
    }

    /**
     * Looks up the text-area view ids, which differ from the text layout's ids.
     */
    class ViewHolderTextArea extends RecyclerView.ViewHolder {

        public TextInputEditText editText;
        public TextInputLayout inputLayout;
        public MyCustomEditTextListener myCustomEditTextListener;

        public ViewHolderTextArea(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);

            editText = (TextInputEditText) itemView.findViewById(R.id.dynamic_join_text_area);
            inputLayout = (TextInputLayout) itemView.findViewById(R.id.dynamic_join_text_area_input);

            this.myCustomEditTextListener = myCustomEditTextListener;
            editText.addTextChangedListener(myCustomEditTextListener);
        }
    }

    /**
     * Used for type 0 and every unknown type.
     */
    class ViewHolderText extends RecyclerView.ViewHolder {

        public TextInputEditText editText;
        public TextInputLayout inputLayout;
        public MyCustomEditTextListener myCustomEditTextListener;

        public ViewHolderText(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);

            editText = (TextInputEditText) itemView.findViewById(R.id.dynamic_join_text);
            inputLayout = (TextInputLayout) itemView.findViewById(R.id.dynamic_join_text_input);
            this.myCustomEditTextListener = myCustomEditTextListener;
            editText.addTextChangedListener(myCustomEditTextListener);
        }
    }

    /**
     * Writes the whole current text into the item at the stored position on every change, so the
     * list always holds what the field shows.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        /**
         * Must be called on each bind before the field's text is set, since the listener stays
         * attached to the holder as it is reused for different positions.
         */
        public void updatePosition(int position) {
            this.position = position;
        }

        /**
         * Fires for programmatic setText too, which is why binding also writes the item's own
         * value back to it.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            joinArrayList.get(position).setValue(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Stores a ticked box as "1" and an unticked one as "0", the same strings the checkbox bind
     * reads back.
     */
    private class MyCustomCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        /**
         * Also fires when bind calls setChecked, writing the item's own state back in the same
         * string form.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
            {
                joinArrayList.get(position).setValue("1");
            } else {
                joinArrayList.get(position).setValue("0");
            }
        }
    }

    public static void clickButtonSave() {

    }

}
