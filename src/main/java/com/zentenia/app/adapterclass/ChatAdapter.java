/*
 * Shows a chat as a scrolling list of rows, choosing a user or admin row layout from each
 * message's sender type and filling it with an image, a voice play button or text. Messages only
 * grow: addMessages appends a batch, and getLastMessageId reports the id of the last one held.
 * Both row kinds use the same selection rules and share loadImage and the voice helpers. At most
 * one voice clip plays at a time. The adapter holds a single MediaPlayer and the button showing
 * its pause icon, and each start, finish, error or second tap resets the two together.
 */
package com.zentenia.app.adapterclass;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentenia.app.R;
import com.zentenia.app.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than TYPE_USER gets the admin layout.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_ADMIN = 2;

    private final Context context;
    /**
     * Owned by the adapter and only ever appended to, so the positions of rows already shown never
     * shift.
     */
    private final List<ChatMessage> messages = new ArrayList<>();

    /**
     * The one active player, or null when nothing is playing or loading; it is released before
     * being replaced.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The play button whose icon shows pause for mediaPlayer, kept so its icon can go back to play
     * when another clip starts or this one ends.
     */
    private ImageView currentlyPlayingButton;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the current last row and notifies only that inserted range, so existing rows
     * are not rebound; for example 10 held plus 3 new notifies positions 10 to 12. A null or empty
     * batch is ignored with no notification.
     */
    public void addMessages(List<ChatMessage> newMessages) {
        if (newMessages == null || newMessages.isEmpty()) return;

        int start = messages.size();
        messages.addAll(newMessages);
        notifyItemRangeInserted(start, newMessages.size());
    }

    /**
     * Returns 0 when no messages are held, otherwise the id of the last appended message.
     */
    public long getLastMessageId() {
        if (messages.isEmpty()) return 0;
        return messages.get(messages.size() - 1).getId();
    }

    /**
     * Same count as getItemCount, exposed under another name for callers.
     */
    public int getItemCountValue() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Case-insensitive match on the sender type; null, or any value other than user, yields
        // TYPE_ADMIN.
        String senderType = messages.get(position).getSender_type();
        return "user".equalsIgnoreCase(senderType) ? TYPE_USER : TYPE_ADMIN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_user, parent, false);
            return new UserViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_admin, parent, false);
            return new AdminViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage item = messages.get(position);

        // The holder class chooses the binder; onCreateViewHolder makes a UserViewHolder only for
        // TYPE_USER, so every other holder is an AdminViewHolder and the cast holds.
        if (holder instanceof UserViewHolder) {
            bindUserMessage((UserViewHolder) holder, item);
        } else {
            bindAdminMessage((AdminViewHolder) holder, item);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Hides all three content views first because a recycled row may still show the previous
     * message, then shows one. Image wins over voice: a message typed voice but carrying a
     * nonblank image url is shown as an image. A message typed image with a blank image url ends
     * with only the time visible, since loadImage hides the view again.
     */
    private void bindUserMessage(UserViewHolder holder, ChatMessage item) {
        holder.txtMessage.setVisibility(View.GONE);
        holder.imgMessage.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);

        String type = item.getMessage_type();
        String imageUrl = item.getImage();
        String voiceUrl = item.getVoice();

        if ("image".equalsIgnoreCase(type)
                || (imageUrl != null && !imageUrl.trim().isEmpty())) {

            holder.imgMessage.setVisibility(View.VISIBLE);
            loadImage(holder.imgMessage, imageUrl);

        } else if ("voice".equalsIgnoreCase(type)
                || "audio".equalsIgnoreCase(type)
                || (voiceUrl != null && !voiceUrl.trim().isEmpty())) {

            holder.voiceLayout.setVisibility(View.VISIBLE);
            setupVoiceButton(holder.btnPlayVoice, voiceUrl);

        } else {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(item.getMessage() == null ? "" : item.getMessage());
        }

        holder.txtTime.setText(item.getCreated_at() == null ? "" : item.getCreated_at());
    }

    /**
     * Same selection rules as bindUserMessage, applied to the admin row's views.
     */
    private void bindAdminMessage(AdminViewHolder holder, ChatMessage item) {
        holder.txtMessage.setVisibility(View.GONE);
        holder.imgMessage.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);

        String type = item.getMessage_type();
        String imageUrl = item.getImage();
        String voiceUrl = item.getVoice();

        if ("image".equalsIgnoreCase(type)
                || (imageUrl != null && !imageUrl.trim().isEmpty())) {

            holder.imgMessage.setVisibility(View.VISIBLE);
            loadImage(holder.imgMessage, imageUrl);

        } else if ("voice".equalsIgnoreCase(type)
                || "audio".equalsIgnoreCase(type)
                || (voiceUrl != null && !voiceUrl.trim().isEmpty())) {

            holder.voiceLayout.setVisibility(View.VISIBLE);
            setupVoiceButton(holder.btnPlayVoice, voiceUrl);

        } else {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(item.getMessage() == null ? "" : item.getMessage());
        }

        holder.txtTime.setText(item.getCreated_at() == null ? "" : item.getCreated_at());
    }

    /**
     * Hides the view for a blank path. A path without an http or https scheme gets the media host
     * prefixed, with a slash inserted only when the path lacks one, so both "/a.jpg" and "a.jpg"
     * resolve to the same url under that host.
     */
    private void loadImage(ImageView imageView, String path) {
        if (path == null || path.trim().isEmpty()) {
            imageView.setVisibility(View.GONE);
            return;
        }

        String finalUrl = path.trim();

        // Relative paths are resolved against the media host
        if (!finalUrl.startsWith("http://") && !finalUrl.startsWith("https://")) {
            if (finalUrl.startsWith("/")) {
                finalUrl = "https://media.example" + finalUrl;
            } else {
                finalUrl = "https://media.example/" + finalUrl;
            }
        }

        // Glide ties the request to the view, so a recycled row's earlier load is replaced; ALL
        // keeps both the original and the resized image in the disk cache.
        Glide.with(context)
                .load(finalUrl)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    private void setupVoiceButton(ImageView playButton, String voiceUrl) {
        // Resets the icon, and stops counting the button as the playing one, because a recycled
        // button may still show pause from an earlier row.
        playButton.setImageResource(android.R.drawable.ic_media_play);
        if (playButton == currentlyPlayingButton) currentlyPlayingButton = null;

        // The listener captures this row's voiceUrl, which is checked and resolved only on tap,
        // using the same prefix rule as loadImage.
        playButton.setOnClickListener(v -> {
            if (voiceUrl == null || voiceUrl.trim().isEmpty()) {
                Toast.makeText(context, "Voice file not available", Toast.LENGTH_SHORT).show();
                return;
            }

            String finalVoiceUrl = voiceUrl.trim();

            if (!finalVoiceUrl.startsWith("http://") && !finalVoiceUrl.startsWith("https://")) {
                if (finalVoiceUrl.startsWith("/")) {
                    finalVoiceUrl = "https://media.example" + finalVoiceUrl;
                } else {
                    finalVoiceUrl = "https://media.example/" + finalVoiceUrl;
                }
            }

            playVoice(playButton, finalVoiceUrl);
        });
    }

    /**
     * Any existing player is stopped and released first, and its button is reset to play. If the
     * tapped button was the one playing, nothing more happens, so a second tap acts as stop.
     * Otherwise a new player is made for the url and prepared asynchronously, with the button
     * already showing pause while it loads.
     */
    private void playVoice(ImageView playButton, String voiceUrl) {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException when the player has not reached a prepared or
                // started state, for example while still preparing; the exception is ignored so
                // that release still runs.
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }

            mediaPlayer.release();
            mediaPlayer = null;

            if (currentlyPlayingButton != null) {
                currentlyPlayingButton.setImageResource(android.R.drawable.ic_media_play);
            }

            // Tapping the button that is already playing only stops playback
            if (currentlyPlayingButton == playButton) {
                currentlyPlayingButton = null;
                return;
            }
        }

        try {
            // Shared state is set before the player is built, so the catch below and both
            // listeners have something to clear.
            currentlyPlayingButton = playButton;
            playButton.setImageResource(android.R.drawable.ic_media_pause);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, Uri.parse(voiceUrl));
            mediaPlayer.setOnPreparedListener(new ChatPlayerPreparedListener());
            // On natural end the player releases itself and clears the shared fields; the button
            // captured here goes back to play.
            mediaPlayer.setOnCompletionListener(mp -> {
                playButton.setImageResource(android.R.drawable.ic_media_play);

                mp.release();
                mediaPlayer = null;
                currentlyPlayingButton = null;
            });

            // Returning true marks the error as handled, which keeps MediaPlayer from also calling
            // the completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                playButton.setImageResource(android.R.drawable.ic_media_play);
                Toast.makeText(context, "Unable to play voice", Toast.LENGTH_SHORT).show();

                mp.release();
                mediaPlayer = null;
                currentlyPlayingButton = null;
                return true;
            });

            // Preparation does not block the tap; playback can begin only once the prepared
            // listener runs.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();

            playButton.setImageResource(android.R.drawable.ic_media_play);
            mediaPlayer = null;
            currentlyPlayingButton = null;

            Toast.makeText(context, "Unable to play voice", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startPlayback(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * Caches the user row's views under the same field names AdminViewHolder uses, so the two
     * binders stay line-for-line alike.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;
        TextView txtTime;
        ImageView imgMessage;
        LinearLayout voiceLayout;
        ImageView btnPlayVoice;

        public UserViewHolder(View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txtUserMessage);
            txtTime = itemView.findViewById(R.id.txtUserTime);
            imgMessage = itemView.findViewById(R.id.imgUserMessage);
            voiceLayout = itemView.findViewById(R.id.voiceLayoutUser);
            btnPlayVoice = itemView.findViewById(R.id.btnPlayUserVoice);
        }
    }

    public static class AdminViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;
        TextView txtTime;
        ImageView imgMessage;
        LinearLayout voiceLayout;
        ImageView btnPlayVoice;

        public AdminViewHolder(View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txtAdminMessage);
            txtTime = itemView.findViewById(R.id.txtAdminTime);
            imgMessage = itemView.findViewById(R.id.imgAdminMessage);
            voiceLayout = itemView.findViewById(R.id.voiceLayoutAdmin);
            btnPlayVoice = itemView.findViewById(R.id.btnPlayAdminVoice);
        }
    }
}
