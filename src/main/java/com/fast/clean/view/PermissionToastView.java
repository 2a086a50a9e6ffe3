/*
 * Plays a scripted, non-interactive demo inside its inflated children. After inflation it binds
 * the child views and installs a list of five placeholder rows that swallows every touch. A timed
 * chain of postDelayed calls and animator end actions then runs each step in turn: the arrow
 * slides up while the list scrolls, moves sideways, the fifth row is pressed and released, the
 * list collapses to one row, the arrow moves onto it, and that row's toggle switches to "On". The
 * button cancels the arrow animations, shrinks and spins the content away, resets the arrow and
 * list, and finishes the host Activity if the context is one.
 */
package com.fast.clean.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.DensityUtil;

import com.fast.boost.junk.cleaner.R;

public class PermissionToastView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout container;
    private LinearLayout content;
    private RecyclerView recyclerView;
    private Button button;
    private ImageView arrowIcon;

    private ItemAdapter adapter;
    private OffsetLayoutManager layoutManager;

    /**
     * Kept so onClick can cancel whichever arrow animation is still running.
     */
    private ViewPropertyAnimatorCompat scrollAnim, moveAnim, resetAnim;


    public PermissionToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children only exist once inflation is done, so the views are bound and the demo
        // started here rather than in the constructor.
        bindViews();

        button.setOnClickListener(this);

        layoutManager = new OffsetLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Intercepting every event keeps the RecyclerView from scrolling or passing taps
                // to rows. The empty onTouchEvent then drops the events, so only the scripted
                // scroll moves the list.
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // Five rows, where position 4 is the target row used by onBindViewHolder and
        // playClickSequence.
        adapter = new ItemAdapter(5);
        recyclerView.setAdapter(adapter);

        startDemo();
    }

    private void bindViews() {
        container = (RelativeLayout) findViewById(R.id.pl);
        content = (LinearLayout) findViewById(R.id.c6);
        button = (Button) findViewById(R.id.jb);
        recyclerView = (RecyclerView) findViewById(R.id.c7);
        arrowIcon = (ImageView) findViewById(R.id.jl);
    }

    private void startDemo() {
        // Timeline: the scroll starts at 300 ms and lasts 500 ms, so it ends near 800 ms. The
        // sideways move starts 600 ms after the scroll began, around 900 ms.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollIconUp();

                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveIconBack();
                    }

                }, 600);
            }
        }, 300);
    }

    private void scrollIconUp() {
        // The difference between two dimensions, truncated to int. The arrow moves up by this
        // amount while the list scrolls by it, both over 500 ms with a linear interpolator, so
        // they move together.
        int offset = (int) (getResources().getDimension(R.dimen.dq) -
                getResources().getDimension(R.dimen.dx));
        scrollAnim = ViewCompat.animate(arrowIcon).translationYBy(-offset).setDuration(500).setInterpolator(new LinearInterpolator());

        scrollAnim.start();

        // Must be set before smoothScrollToPosition, because OffsetLayoutManager reads the offset
        // when it builds the scroller.
        layoutManager.setOffset(offset);
        recyclerView.smoothScrollToPosition(4);
    }

    private void moveIconBack() {
        // Minus half of (list width − arrow width − 20 dp). Example: a list 600 px wide, an arrow
        // 60 px wide and dpToPx returning 40 give -(500)/2 = -250, a 250 px move left.
        // translationY(0) undoes the upward slide.
        int dx = -(recyclerView.getWidth() - arrowIcon.getWidth() - DensityUtil.dpToPx(getContext(), 20)) / 2;
        moveAnim = ViewCompat.animate(arrowIcon).translationX(dx).translationY(0).setDuration(500).withEndAction(new Runnable() {

            @Override
            public void run() {
                playClickSequence();
            }
        });
        moveAnim.start();

    }

    private void playClickSequence() {
        final View item = layoutManager.findViewByPosition(4);
        // If row 4 is not laid out, the sequence stops here and the arrow stays where it is.
        if (item == null) return;

        // Only the pressed state is toggled for 500 ms, which gives the look of a tap without
        // performing any click.
        item.setPressed(true);
        item.postDelayed(new Runnable() {

            @Override
            public void run() {
                item.setPressed(false);

                item.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // notifyDataSetChanged rebinds with a count of 1, so row 0 shows the
                        // single-row variant with "Off".
                        adapter.setItemCount(1);

                        // Y is arrow height − list height + half the tapped row's height. Example:
                        // 60 − 400 + 100/2 = -290, so the arrow moves 290 px up. X goes back to 0.
                        resetAnim = ViewCompat.animate(arrowIcon).
                                translationX(0).
                                translationY(arrowIcon.getHeight() - recyclerView.getHeight() + item.getHeight() / 2).
                                setDuration(500).
                                withEndAction(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The "On" state is written straight into the holder's
                                        // views. Any later onBindViewHolder call for this row sets
                                        // "Off" again.
                                        View view = layoutManager.findViewByPosition(0);
                                        if (view != null) {
                                            ItemViewHolder holder = (ItemViewHolder) recyclerView.getChildViewHolder(view);
                                            holder.toggleIcon.setImageResource(R.mipmap.k);
                                            holder.stateText.setText("On");
                                        }
                                    }

                                });

                        resetAnim.start();
                    }
                }, 500);

            }
        }, 500);

    }


    /**
     * Item count is mutable. Binding chooses one of three row layouts from the count and position.
     */
    private static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private int itemCount;

        ItemAdapter(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setItemCount(int count) {
            this.itemCount = count;

            this.notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.a2, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Three layouts: a count of 1 shows text, state "Off" and the toggle. Otherwise,
            // position 4 shows text and state without the toggle, and every other position shows
            // only the icon.
            if (getItemCount() == 1) {
                holder.iconView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.toggleIcon.setVisibility(View.VISIBLE);

                holder.stateText.setText("Off");
                holder.toggleIcon.setImageResource(R.mipmap.g);
            } else {
                if (position == 4) {
                    holder.iconView.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.toggleIcon.setVisibility(View.GONE);

                    holder.stateText.setText("Off");
                    holder.toggleIcon.setImageResource(R.mipmap.g);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.stateText.setVisibility(View.GONE);
                    holder.toggleIcon.setVisibility(View.GONE);

                    // Even and odd positions alternate between two drawables.
                    holder.iconView.setImageResource(position % 2 == 0 ? R.drawable.om : R.drawable.on);
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private LinearLayout contentView;
        private TextView statusView, stateText;
        private ImageView toggleIcon;


        public ItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);

            itemView.setClickable(true);
        }

        private void bindViews(View view) {
            iconView = (ImageView) view.findViewById(R.id.kf);
            contentView = (LinearLayout) view.findViewById(R.id.u9);
            statusView = (TextView) view.findViewById(R.id.a0i);
            stateText = (TextView) view.findViewById(R.id.yz);
            toggleIcon = (ImageView) view.findViewById(R.id.z5);
        }
    }

    /**
     * Ignores the target row: on every seek step it asks for a fixed vertical scroll of offset
     * pixels over 500 ms with a linear interpolator. onTargetFound does nothing, so the list does
     * not snap to the target. With no children it stops at once.
     */
    private static class OffsetSmoothScroller extends RecyclerView.SmoothScroller {
        private LinearInterpolator interpolator = new LinearInterpolator();
        private final float offset;

        public OffsetSmoothScroller(float offset) {
            this.offset = offset;
        }

        @Override
        protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
            if (getChildCount() == 0) {
                stop();
                return;
            }

            action.update(0, (int) offset, 500, interpolator);
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        }

        @Override
        protected void onStart() {
        }

        @Override
        protected void onStop() {
        }

    }

    /**
     * Layout manager whose smoothScrollToPosition builds an OffsetSmoothScroller with the current
     * offset, instead of the default scroller that aims at the target row.
     */
    private static class OffsetLayoutManager extends LinearLayoutManager {
        private int offset = 0;

        public OffsetLayoutManager(Context context) {
            super(context);
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Uses offset as last set by setOffset, which is 0 until scrollIconUp runs.
            OffsetSmoothScroller scroller = new OffsetSmoothScroller(offset);
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }


    @Override
    public void onClick(View view) {
        // Stops the arrow animations so they do not fight the reset done in the end action below.
        if (scrollAnim != null) {
            scrollAnim.cancel();
        }

        if (moveAnim != null) {
            moveAnim.cancel();
        }

        if (resetAnim != null) {
            resetAnim.cancel();
        }

        // The container fades out over 600 ms. At the same time the content shrinks to nothing,
        // turns 90° counter-clockwise and shifts right by half this view's width, using integer
        // division.
        ViewCompat.animate(container).alpha(0.f).setDuration(600).start();

        ViewCompat.animate(content).scaleX(0).scaleY(0).rotationBy(-90)
                .translationXBy(this.getWidth() / 2)
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        // Reset after the exit animation: the container is hidden, the arrow
                        // translation is cleared and the list jumps to the top. The host is
                        // finished only when the context is an Activity.
                        container.setVisibility(View.GONE);
                        arrowIcon.setTranslationX(0);
                        arrowIcon.setTranslationY(0);
                        recyclerView.scrollToPosition(0);

                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                })
                .setDuration(600).start();

    }

}
