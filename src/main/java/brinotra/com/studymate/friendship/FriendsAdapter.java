/*
 * Shows friendship entries in a RecyclerView, choosing each row's layout from the entry's type and
 * sending row and button taps to a FriendItemListener. getItemViewType returns the entry type,
 * onCreateViewHolder passes it to inflateViewHolder to pick a layout, and onBindViewHolder casts
 * the holder and lets bindViewHolder fill it. The items list is replaced through setItems and read
 * by every callback, so the caller must notify the adapter afterwards for the rows to redraw.
 */
package brinotra.com.studymate.friendship;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.views.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendEntry;

public class FriendsAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is 0 until setItems supplies a non-empty list; setItems stores
     * the caller's list itself rather than a copy.
     */
    List<FriendEntry> items = new ArrayList<>();
    /**
     * Receives the row taps and action-button taps wired up in bindViewHolder.
     */
    FriendItemListener listener;
    Context context;

    public FriendsAdapter(Context context, FriendItemListener mListener) {
        this.context = context;
        this.listener = mListener;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FriendViewHolder) holder, position);
    }

    /**
     * viewType is the entry type from getItemViewType. Type 1 inflates the request-from-friend
     * layout and type 4 the request-from-you layout; 2, 3 and any other value inflate the
     * is-friend layout. Every layout must hold the three ids that FriendViewHolder looks up.
     */
    public FriendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        switch (viewType) {
            case 1:  //request from some friend
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_frindship_recycler_view_request_from_friend, parent, false);
                break;
            case 2: // is friend , you can cancel friendship
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_frindship_recycler_view_is_friend, parent, false);
                break;
            case 3: // you sent friendship request to some one ; you can cancel it
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_frindship_recycler_view_is_friend, parent, false);
                break;
            case 4: // you request to some reples with 1
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_frindship_recycler_view_request_reqeust_from_you, parent, false);
                break;
            default:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_frindship_recycler_view_is_friend, parent, false);
        }

        return new FriendViewHolder(layout);
    }

    /**
     * Shows the phone instead of the name when the name is shorter than two characters, e.g. an
     * empty or one-letter name. The action button gets a handler only for type 1 (respond) and
     * type 2 (cancel); types 3 and 4 get none here.
     */
    public void bindViewHolder(FriendViewHolder holder, int pos) {

        if (items.size() > 0) {
            Log.d("FriendshipRecyclerAdapt", "onBindViewHolder: position " + pos);
            // Declared final so the click handlers below keep the entry for this position as it
            // was at bind time.
            final FriendEntry friendEntry = items.get(pos);
            if (friendEntry.getName().length() < 2) {
                holder.nameText.setText(friendEntry.getPhone());
            } else {
                holder.nameText.setText(friendEntry.getName());
            }

            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            bindAvatar(holder, friendEntry);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFriendClicked(friendEntry);
                    }
                }
            });

            switch (friendEntry.getType()) {
                case 1: //request from some friend
                    Log.d("FriendshipRecyclerAdapt", "onBindViewHolder: request from other point clicked");
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onRespondClicked(friendEntry);
                        }
                    });
                    break;
                case 2: // you are friend with someone, then cance it
                    Log.d("FriendshipRecyclerAdapt", "onBindViewHolder: friend clicked");
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onCancelClicked(friendEntry);
                        }
                    });
                    break;

                case 3: //you send request for someone ; should cancel your friend request
                    // you cant respond to friends requst actually

                    break;

                case 4: // you already responded to some request
                    break;

            }
        }

    }


    /**
     * Puts the same placeholder user image, converted to a Bitmap through BitmapUtils, on every
     * row.
     */
    private void bindAvatar(FriendViewHolder holder, FriendEntry entry) {

        Bitmap icon = BitmapUtils.createBitmap(context.getResources().getDrawable(R.mipmap.ic_user_place_holder), 0);

        holder.avatarImage.setImageBitmap(icon);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw entry type, so the type values also serve as the viewType cases in
        // inflateViewHolder.
        return items.get(position).getType();
    }

    /**
     * Looks up the name, action button and avatar once per inflated row; all row layouts share
     * these ids.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageButton actionButton;
        TextView nameText;
        ImageView avatarImage;

        public FriendViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.adapter_friend_cancel_friendship_fullname);
            actionButton = itemView.findViewById(R.id.adapter_friend_cancel_friendship_friendship_image_button);
            avatarImage = itemView.findViewById(R.id.adapter_friend_cancel_friendship_image);
        }
    }

    /**
     * The type 1 button goes to onRespondClicked and the type 2 button to onCancelClicked; a tap
     * on the row itself goes to onFriendClicked.
     */
    interface FriendItemListener {
        void onFriendClicked(FriendEntry entry);

        void onRespondClicked(FriendEntry entry);

        void onCancelClicked(FriendEntry entry);
    }


    /**
     * Null or empty input returns early and keeps the previous items, so an empty result never
     * clears rows already shown. It does not notify the adapter.
     */
    public void setItems(List<FriendEntry> entries) {

        if (entries == null) {
            return;
        }

        if (entries.size() == 0) {
            Log.d("FriendshipRecyclerAdapt", "setData: empty friend list");
            return;
        }

        this.items = entries;
    }

}
