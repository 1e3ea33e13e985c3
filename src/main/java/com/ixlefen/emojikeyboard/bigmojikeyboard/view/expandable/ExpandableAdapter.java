/*
 * Flattens groups and their children into one RecyclerView list. Every position is resolved by
 * walking the groups from the start through locate, so the item count, view types and bindings
 * always follow the current collapsed set. Subclasses supply the groups and both holder kinds. The
 * click handlers set in onBindViewHolder change the collapsed set and refresh the whole list.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view.expandable;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A list of groups, each followed by its children while it is expanded (all groups start
 * expanded). Tapping a group toggles it; tapping a child hands it to the selection listener.
 */
public abstract class ExpandableAdapter<G extends ExpandableAdapter.ExpandableGroup<C>, C,
        GVH extends ExpandableAdapter.ExpandableGroupHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder treats every view type other than TYPE_GROUP as a child.
     */
    public static final int TYPE_GROUP = 0x10000000;
    public static final int TYPE_CHILD = 0x08000000;

    /**
     * Holds group objects, not positions, so expand state depends on G's equals and hashCode.
     */
    private final Set<G> collapsed = new HashSet<>();
    private ExpandableSelectionListener<G, C> selectionListener;

    public abstract G getGroup(int groupPosition);

    public abstract int getGroupCount();

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, G group, boolean isExpanded);

    public abstract void onBindChildViewHolder(CVH holder, G group, C child, int[] childPos);

    public void setSelectionListener(ExpandableSelectionListener<G, C> listener) {
        this.selectionListener = listener;
    }

    public boolean isExpanded(G group) {
        return !collapsed.contains(group);
    }

    /** {group position, child position}; child position -1 for the group row itself. */
    private int[] locate(int position) {
        // Example: A is expanded with 2 children, B is collapsed with 3, and C is expanded with 1,
        // giving rows A, A0, A1, B, C, C0. Position 4 passes A (4→3→1) and B (1→0) and returns {2,
        // -1}, the row of C.
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            G group = getGroup(g);
            int children = isExpanded(group) ? group.getChildCount() : 0;
            if (position < children) {
                return new int[]{g, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            G group = getGroup(g);
            // For the example above, this gives (1 + 2) + 1 + (1 + 1) = 6 rows.
            count += 1 + (isExpanded(group) ? group.getChildCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] pos = locate(position);
        final G group = getGroup(pos[0]);
        if (pos[1] < 0) {
            // These unchecked casts hold only if the subclass factories return a GVH for
            // TYPE_GROUP and a CVH for every other type.
            final GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, group, isExpanded(group));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read at click time, not bind time, so the toggle uses the
                    // current state even if the row was bound earlier.
                    boolean expanded = isExpanded(group);
                    if (selectionListener != null) {
                        // onGroupClick always comes first. onGroupToggle then receives whether the
                        // group was expanded before the tap; returning true leaves the collapsed
                        // set and the list unchanged.
                        selectionListener.onGroupClick(group);
                        if (selectionListener.onGroupToggle(group, expanded)) {
                            return;
                        }
                    }
                    if (expanded) {
                        collapsed.add(group);
                    } else {
                        collapsed.remove(group);
                    }
                    groupHolder.onExpandStateChanged(ExpandableAdapter.this, !expanded);
                    // A whole-list refresh is needed because adding or removing a group's children
                    // shifts every later position.
                    notifyDataSetChanged();
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return selectionListener != null && selectionListener.onGroupLongClick(group);
                }
            });
        } else {
            final C child = group.getChild(pos[1]);
            // pos is the {group, child} pair from locate, passed on as childPos.
            onBindChildViewHolder((CVH) holder, group, child, pos);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.bindThemeItem(group, child);
                    }
                }
            });
        }
    }

    public interface ExpandableGroup<C> {
        int getChildCount();

        boolean hasChildren();

        C getChild(int index);
    }

    public abstract static class ExpandableGroupHolder extends RecyclerView.ViewHolder {
        public ExpandableGroupHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default. It is called with the new state after the collapsed set has
         * changed and before the list refresh.
         */
        public void onExpandStateChanged(RecyclerView.Adapter adapter, boolean isExpanded) {
        }
    }

    public interface ExpandableSelectionListener<G, C> {
        void bindThemeItem(G group, C child);

        void onGroupClick(G group);

        boolean onGroupLongClick(G group);

        /** True when the listener handled the toggle itself. */
        boolean onGroupToggle(G group, boolean collapsed);
    }
}
