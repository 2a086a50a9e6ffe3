/*
 * Shows one list of string resources as a single-choice picker and returns the pick to
 * FeedbackActivity. The classify_type extra decides which array ClassifyAdapter lists. Tapping a
 * row records its index in the adapter and rebinds every row, so only that row is highlighted. Yes
 * returns the chosen string resource id as title with RESULT_OK. For the first-level list it also
 * returns the index as second_classify_position, and for the contact list as
 * contact_classify_position. Cancel, or Yes with nothing chosen, finishes without setting a
 * result.
 */
package com.fast.clean.modules.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.base.BaseActivity;

public class FeedbackItemActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCancel;
    private TextView tvYes;
    private RecyclerView rvItemList;
    private TextView tvChooseProblem;
    private int classifyType;
    //一级分类
    public static final int FIRST_CLASSIFY = 0;
    //二级分类--第一个
    public static final int SECOND_CLASSIFY_0 = 16;
    //三级分类
    public static final int THIRD_CLASSIFY = 2;
    //联系方式
    public static final int CONTACT_CLASSIFY = 3;
    //二级分类--第二个
    public static final int SECOND_CLASSIFY_2 = 18;
    //二级分类--第三个
    public static final int SECOND_CLASSIFY_3 = 19;
    //二级分类--第四个
    public static final int SECOND_CLASSIFY_4 = 20;
    //二级分类--第五个
    public static final int SECOND_CLASSIFY_5 = 21;
    //二级分类--第六个
    public static final int SECOND_CLASSIFY_6 = 22;

    /**
     * Order matters because the chosen index is returned as second_classify_position.
     * FeedbackActivity lists secondClassifyForDeleteFileArray for index 0 and
     * secondClassifyForAdvArray for index 2, continuing in order to secondClassifyForHangingArray
     * for index 6.
     */
    public static int[] firstClassifyArray = { R.string.gh, R.string.gn, R.string.gd, R.string.gg, R.string.hn, R.string.hf, R.string.gl, R.string.gi, R.string.gm, R.string.gf, R.string.ho, R.string.go, R.string.ge, R.string.gk, R.string.gp};
    public static int[] secondClassifyForDeleteFileArray = { R.string.gr, R.string.gs, R.string.h2, R.string.h3 };
    public static int[] secondClassifyForAdvArray = { R.string.h4, R.string.h5, R.string.h6, R.string.h7, R.string.h8, R.string.h9 };
    public static int[] secondClassifyForCrashArray = { R.string.gt, R.string.gu };
    public static int[] secondClassifyForTranslationsArray = { R.string.gv, R.string.gw };
    public static int[] secondClassifyForSlowDownArray = { R.string.gx, R.string.gy, R.string.gz };
    public static int[] secondClassifyForHangingArray = { R.string.h0, R.string.h1 };
    public static int[] thirdClassifyArray = { R.string.hg, R.string.hh, R.string.hi, R.string.hj, R.string.hk};
    /**
     * Order matches the contact kind indexes 0 to 3 that FeedbackActivity turns into hints. The
     * first entry is also the initial title of the contact row there.
     */
    public static int[] contactArray = {  R.string.g8, R.string.g4, R.string.g6, R.string.g3};

    private ClassifyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        tvCancel = (TextView) findViewById(R.id.a24);
        tvYes = (TextView) findViewById(R.id.a4x);
        rvItemList = (RecyclerView) findViewById(R.id.w6);
        tvChooseProblem = (TextView) findViewById(R.id.a2_);
        // A missing extra falls back to the first-level list.
        classifyType = getIntent().getIntExtra("classify_type", FIRST_CLASSIFY);
        adapter = new ClassifyAdapter(this, classifyType);
        // The contact list hides the problem prompt label.
        if (classifyType == CONTACT_CLASSIFY) {
            tvChooseProblem.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        rvItemList.setLayoutManager(linearLayoutManager);
        rvItemList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvItemList.setAdapter(adapter);
        tvYes.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a24:
                finish();
                break;
            case R.id.a4x:
                // A negative index means no row was tapped, so the screen closes without a result
                // and the caller's form stays unchanged.
                if (adapter.getSelectedPosition() < 0) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    // The title is a string resource id, which the caller sets as a row title.
                    intent.putExtra("title", adapter.getSelectedTitle());
                    if (classifyType == FIRST_CLASSIFY) {
                        intent.putExtra("second_classify_position", adapter.getSelectedPosition());
                    }
                    if (classifyType == CONTACT_CLASSIFY) {
                        intent.putExtra("contact_classify_position", adapter.getSelectedPosition());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Holds the array chosen for this screen and the single selected index.
     */
    private static class ClassifyAdapter extends RecyclerView.Adapter {

        private int[] items;
        private Context context;
        /**
         * Stays -1 until a row is tapped.
         */
        private int selectedPosition = -1;


        public ClassifyAdapter(Context context, int classifyType) {
            // SECOND_CLASSIFY values start at 16, so they never collide with the first-level,
            // third-level and contact types in this switch.
            switch (classifyType) {
                case FIRST_CLASSIFY:
                    items = firstClassifyArray;
                    break;
                case SECOND_CLASSIFY_0:
                    items = secondClassifyForDeleteFileArray;
                    break;
                case SECOND_CLASSIFY_2:
                    items = secondClassifyForAdvArray;
                    break;
                case SECOND_CLASSIFY_3:
                    items = secondClassifyForCrashArray;
                    break;
                case SECOND_CLASSIFY_4:
                    items = secondClassifyForTranslationsArray;
                    break;
                case SECOND_CLASSIFY_5:
                    items = secondClassifyForSlowDownArray;
                    break;
                case SECOND_CLASSIFY_6:
                    items = secondClassifyForHangingArray;
                    break;
                case THIRD_CLASSIFY:
                    items = thirdClassifyArray;
                    break;
                case CONTACT_CLASSIFY:
                    items = contactArray;
                    break;
            }
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.d0, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            return itemViewHolder;
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            if (items == null) {
                return;
            }
            if (items.length == 0) {
                return;
            }
            // Every bind sets both the icon and the text colour, because a recycled holder may
            // still show the selected look of another row.
            holder.titleView.setText(items[position]);
            if (selectedPosition == position) {
                holder.iconView.setImageResource(R.drawable.i7);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.dn));
            } else {
                holder.iconView.setImageResource(R.drawable.i6);
                holder.titleView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
            // A click stores this row's index and redraws all rows, which returns the old
            // selection to the unselected look.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Callers must first check that getSelectedPosition is not negative, as onClick does. The
         * result is the string resource id of the picked row.
         */
        int getSelectedTitle() {
            return items[selectedPosition];
        }

        int getSelectedPosition() {
            return selectedPosition;
        }


        private static class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView iconView;

            /**
             * Looks up the title and icon views once for each inflated row, so binding does not
             * search the view tree again.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.a2a);
                iconView = (ImageView) itemView.findViewById(R.id.n8);
            }
        }
    }

}
