/*
 * Shows a bottom-sheet dialog about the sender or subject of a chat message, with avatar,
 * nickname, role badges, optional message or gift text, and moderation buttons. newInstance packs
 * the message and room ids into arguments, and onCreate reads them back. onCreateDialog inflates
 * the layout, binds the views and fills in user data, which also creates the RoomManagePresenter
 * and requests the viewer's authority over that user. The presenter's reply arrives through
 * onAuthorityChanged, which stores the RoomAuthority and decides which of the ban, admin and
 * delete buttons appear and what they say. The isAdmin and isBanned flags set there choose what a
 * button tap does, and leaving portrait closes the dialog.
 */
package com.velreren.zt.live.room.chat.ui.userview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ChatUiHolder;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgGiftInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.RoomAuthority;
import com.velreren.zt.live.room.chat.ui.utils.ResourceUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.chat.ui.utils.badge.BadgeSpanFactory;

import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

public class UserInfoDialogFragment extends DialogFragment implements View.OnClickListener, AuthorityListener {
    private QiyiDraweeView avatarView;

    private QiyiDraweeView fansBadgeView;

    private TextView nicknameView;

    private TextView levelView;

    private TextView reportView;

    private View messageLayout;

    private TextView messageView;

    private TextView deleteMsgView;

    private View separator;

    private View divider;

    private TextView banView;

    private TextView adminView;

    private View closeView;

    private MsgInfo messageInfo;
    /**
     * Null until the first presenter reply; reportAction returns early while it is null, so no
     * action ping is sent before authority loads.
     */
    private RoomAuthority authority;
    private RoomManageContract presenter;

    private long roomId = 0;
    private long chatId = 0;
    /**
     * Starts as the message's user id and may be replaced in bindUserInfo by the operator or
     * target user, depending on message type; every moderation call uses the final value.
     */
    private long userId = 0;

    /**
     * Set only by updateAdminButton from the authority lists, never by a tap itself; the refresh
     * that follows a successful change is what updates it.
     */
    private boolean isAdmin = false;
    private boolean isBanned = false;

    /**
     * The ping is sent as soon as the confirm dialog opens, using isAdmin from before any change,
     * so removal sends the cancel event even if the user then backs out.
     */
    private void toggleAdmin() {
        if (isAdmin) {
            presenter.removeAdmin(userId);
        } else {
            presenter.addAdmin(userId);
        }
        reportAction(isAdmin ? "room_manager_cancel" : "room_manager_start");
    }

    /**
     * Unbanning goes straight to the presenter's confirm dialog. Banning first opens BanDialog
     * filled with the ban options from the authority, and its chosen reason and duration then go
     * on to the presenter, which confirms once more.
     */
    private void toggleBan() {
        if (isBanned) {
            presenter.unbanUser(userId);
        } else {
            BanDialog dialog = BanDialog.create(getContext(), authority.getBanOpAuthorities(), new BanDialog.BanDialogListener() {
                @Override
                public void onConfirm(String reason, String duration) {
                    presenter.banUser(userId, reason, duration);
                }

                @Override
                public void cancel() {

                }
            });

            dialog.show();
        }
        reportAction(isBanned ? "banned_cancel" : "banned");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_ban) {
            toggleBan();
        } else if (viewId == R.id.tv_admin) {
            toggleAdmin();
        } else if (viewId == R.id.tv_report) {
            onReportClick();
        } else if (viewId == R.id.tv_del_msg) {
            showDeleteDialog();
        } else if (viewId == R.id.close_view) {
            dismiss();
        } else if (viewId == R.id.biv_avatar) {
            if (ChatUiHolder.getInstance().getUserClickListener() != null) {
                ChatUiHolder.getInstance().getUserClickListener().onAvatarClick(UserInfoDialogFragment.this, userId);
            }
        }
    }

    private void onReportClick() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait closes the sheet instead of laying it out again.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay at 0 and messageInfo stays null.
        if (getArguments() != null) {
            messageInfo = getArguments().getParcelable("message_info");
            roomId = getArguments().getLong("room_id", 0);
            chatId = getArguments().getLong("chat_id", 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The context is cast to Activity to get its inflater, so the fragment must be attached to
        // an Activity when the dialog is built.
        View contentView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.zt_chat_dialog_user_info, null);
        Dialog dialog = new Dialog(getContext(), R.style.DialogSheet_Style);
        dialog.setContentView(contentView);//窗口视图
        dialog.setCanceledOnTouchOutside(true);//点击外部可以退出

        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity, full width and wrap-content height pin the sheet to the bottom edge,
            // and the animation style slides it in from bottom to top.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = ResourceUtils.getMenuSheetStyle(getContext(), ResourceUtils.DirectType.BOTTOM_TO_TOP);
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Views must be bound first, because bindUserInfo writes into them and may start an
        // authority request whose reply updates them.
        bindViews(contentView);
        bindUserInfo();

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter exists only once onCreateDialog has run, hence the null check.
        if (presenter != null) {
            presenter.dispose();
        }
    }


    /**
     * The argument keys here must match the ones read back in onCreate.
     */
    public static UserInfoDialogFragment newInstance(MsgInfo info, long roomId, long chatId) {
        UserInfoDialogFragment fragment = new UserInfoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("message_info", info);
        args.putLong("room_id", roomId);
        args.putLong("chat_id", chatId);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View contentView) {
        avatarView = contentView.findViewById(R.id.biv_avatar);
        fansBadgeView = contentView.findViewById(R.id.fans_badge_icon);
        nicknameView = contentView.findViewById(R.id.tv_nickname);
        levelView = contentView.findViewById(R.id.tv_level);
        reportView = contentView.findViewById(R.id.tv_report);
        messageLayout = contentView.findViewById(R.id.layout_message);
        messageView = contentView.findViewById(R.id.tv_message);
        deleteMsgView = contentView.findViewById(R.id.tv_del_msg);
        separator = contentView.findViewById(R.id.separator);
        divider = contentView.findViewById(R.id.divider);
        banView = contentView.findViewById(R.id.tv_ban);
        adminView = contentView.findViewById(R.id.tv_admin);
        closeView = contentView.findViewById(R.id.close_view);

        reportView.setOnClickListener(this);
        banView.setOnClickListener(this);
        deleteMsgView.setOnClickListener(this);
        adminView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    private void bindUserInfo() {
        // The presenter is created here, so it exists whenever the dialog has been built and it
        // receives this fragment as its listener.
        presenter = new RoomManagePresenter(roomId, chatId, getContext(), this);

        userId = messageInfo.getUserId();

        ExtraInfo extraInfo = messageInfo.getExtraInfo();

        // 根据不同类型的消息，获取不同的用户信息
        switch (messageInfo.getType()) {
            // For types 1000 and 2000 the shown user is the operator in extraInfo, and for 1001
            // and 1002 the target. If that entry is missing, only the message's own userId is
            // kept, and the avatar and nickname are left unset.
            case 1000:
            case 2000: {
                if (extraInfo != null && extraInfo.getOperator() != null) {
                    ExtraInfo.UserInfo opUserInfo = extraInfo.getOperator();
                    if (opUserInfo.getIcon() != null) {
                        avatarView.setImageURI(opUserInfo.getIcon());
                    }
                    nicknameView.setText(opUserInfo.getNickname());
                    showBadgeSpans(opUserInfo.getUserRole());
                    userId = opUserInfo.getUserId();
                }
                break;
            }
            case 1001:
            case 1002: {
                if (extraInfo != null && extraInfo.getTarget() != null) {
                    ExtraInfo.UserInfo tgtUserInfo = extraInfo.getTarget();
                    if (tgtUserInfo.getIcon() != null) {
                        avatarView.setImageURI(tgtUserInfo.getIcon());
                    }
                    nicknameView.setText(tgtUserInfo.getNickname());
                    showBadgeSpans(tgtUserInfo.getUserRole());
                    userId = tgtUserInfo.getUserId();
                }
                break;
            }
            // Other types start from the message's own icon, nickname and id, and the operator
            // overrides each one only when it holds a value. An empty icon or nickname, or an
            // operator id of 0 or less, keeps the message's value: an operator id of 0 with a
            // message id of 42 leaves userId at 42.
            default: {
                String icon = messageInfo.getIcon();
                String nickname = messageInfo.getNickname();
                long uid = messageInfo.getUserId();
                if (extraInfo != null && extraInfo.getOperator()!= null) {
                    icon = TextUtils.isEmpty(extraInfo.getOperator().getIcon()) ? icon : extraInfo.getOperator().getIcon();
                    nickname = TextUtils.isEmpty(extraInfo.getOperator().getNickname()) ? nickname : extraInfo.getOperator().getNickname();
                    uid = extraInfo.getOperator().getUserId() > 0 ? extraInfo.getOperator().getUserId() : uid;
                    showBadgeSpans(extraInfo.getOperator().getUserRole());
                }

                if (!TextUtils.isEmpty(icon)) {
                    avatarView.setImageURI(icon);
                }
                nicknameView.setText(nickname);
                userId = uid;
            }
        }

        // With a known user and an initialized manager, the show ping waits for the first
        // authority reply, which carries the viewer's roles; otherwise it is sent now with no
        // roles.
        if (ChatRoomManager.getInstance().isInitialized() && userId > 0) {
            presenter.refreshAuthority(userId);
        } else {
            reportRoomStatus(null);
        }

        reportView.setVisibility(View.GONE);

        // Type 51 shows the message text, type 2000 builds a gift line, and every other type hides
        // the whole message area. Only type 51 can later get a delete button, in
        // updateDeleteButton.
        if (messageInfo.getType() == 51) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageInfo.getContent());
        } else if (messageInfo.getType() == 2000) {

            if (extraInfo != null && extraInfo.getGift() != null) {
                MsgGiftInfo giftInfo = extraInfo.getGift();
                StringBuffer buffer = new StringBuffer();
                // Status 1002 puts the sender's name after the prefix text. The line then
                // continues with the count, the unit text, a space, the gift name and " x"
                // followed by the hit type.
                if (messageInfo.getStatus() == 1002) {
                    buffer.append(getContext().getResources().getString(R.string.dialog_user_info_gift_send_for)).append(giftInfo.getSenderName());
                } else {
                    buffer.append(getContext().getResources().getString(R.string.dialog_user_info_gift_send));
                }
                buffer.append(giftInfo.getGiftNum()).append(getContext().getResources().getString(R.string.gift_msg_unit)).append(" ").append(giftInfo.getGiftName()).append(" x" + giftInfo.getHitType());
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(buffer.toString());
            }
        } else {
            messageLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }

        // The fans badge shows only when the feature flag is on and the operator has a non-empty
        // badge; otherwise the view is hidden.
        if (ChatRoomManager.getEventListener().isFansBadgeEnabled() && extraInfo != null && extraInfo.getOperator() != null && !TextUtils.isEmpty(extraInfo.getOperator().getFansBadge())) {
            fansBadgeView.setVisibility(View.VISIBLE);
            fansBadgeView.setImageURI(extraInfo.getOperator().getFansBadge());
        } else {
            fansBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Removal rights take precedence over add rights. A non-empty manager-removal list offers
     * removal and sets isAdmin to true, and otherwise a non-empty add list offers promotion. With
     * neither, the button is hidden and isAdmin keeps its last value.
     */
    private void updateAdminButton() {
        List<String> delAuthorities = authority.getDelRoomManagerAuthorities();
        List<String> addAuthorities = authority.getAddRoomManagerAuthorities();

        if (delAuthorities != null && !delAuthorities.isEmpty()) {
            isAdmin = true;
            adminView.setText(R.string.dialog_user_info_remove_admin);
            adminView.setVisibility(View.VISIBLE);
        } else if (addAuthorities != null && !addAuthorities.isEmpty()) {
            isAdmin = false;
            adminView.setText(R.string.dialog_user_info_add_admin);
            adminView.setVisibility(View.VISIBLE);
        } else {
            adminView.setVisibility(View.GONE);
        }
    }

    /**
     * The order is unban rights, then ban rights, then an existing ban. The first two leave the
     * button active and tappable, while an existing ban turns it into a disabled, dimmed label
     * that states the duration.
     */
    private void updateBanButton() {
        List<String> banAtAuthorities = authority.getBanAtAuthorities();
        List<String> banOpAuthorities = authority.getBanOpAuthorities();
        List<String> unBanOpAuthorities = authority.getUnBanOpAuthorities();
        if (unBanOpAuthorities != null && !unBanOpAuthorities.isEmpty()) {
            isBanned = true;
            banView.setText(R.string.dialog_user_info_unBan_user);
            banView.setTextColor(getResources().getColor(R.color.zt_color_title_1));
            banView.setEnabled(true);
            banView.setVisibility(View.VISIBLE);
        } else if (banOpAuthorities != null && !banOpAuthorities.isEmpty()) {
            isBanned = false;
            banView.setText(R.string.dialog_user_info_ban_user);
            banView.setTextColor(getResources().getColor(R.color.zt_color_title_1));
            banView.setEnabled(true);
            banView.setVisibility(View.VISIBLE);
        } else if (banAtAuthorities != null && !banAtAuthorities.isEmpty()) {
            isBanned = true;
            String duration;
            // Only the first code of an existing ban is read, and each pair of codes maps to one
            // duration text. An unknown code hides the button and returns before any text is set.
            switch (banAtAuthorities.get(0)) {
                case "BU00001":
                case "BS00001":
                    duration = getString(R.string.dialog_ban_one_day);
                    break;
                case "BU00002":
                case "BS00002":
                    duration = getString(R.string.dialog_ban_three_day);
                    break;
                case "BU00003":
                case "BS00003":
                    duration = getString(R.string.dialog_ban_seven_day);
                    break;
                case "BU00005":
                case "BS00005":
                    duration = getString(R.string.dialog_ban_thirty_min);
                    break;
                case "BU00004":
                case "BS00004":
                    duration = getString(R.string.dialog_ban_forever);
                    break;
                default:
                    duration = "";
                    banView.setVisibility(View.GONE);
                    return;
            }
            banView.setText(getString(R.string.dialog_user_info_has_banned_user, duration));
            banView.setTextColor(getResources().getColor(R.color.zt_color_title_3));
            banView.setEnabled(false);
            banView.setVisibility(View.VISIBLE);
        } else {
            banView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for the first authority and only when the message text is visible. It also needs
     * delete rights and type 51, so a gift message never gets a delete button even though its text
     * is shown.
     */
    private void updateDeleteButton() {
        if (messageView.getVisibility() == View.VISIBLE) {
            List<String> delMsgAuthorities = authority.getDelMsgAuthorities();
            if (delMsgAuthorities != null && !delMsgAuthorities.isEmpty()
                    && messageInfo.getType() == 51) {
                deleteMsgView.setVisibility(View.VISIBLE);
            } else {
                deleteMsgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the badges drawn in bindUserInfo with the target's special roles from the
     * authority; an empty or null list hides the badge row.
     */
    private void updateBadges() {
        showBadgeSpans(authority.getBeOperatorSpecialRoles());
    }

    /**
     * Sends an action ping tagged with the viewer's special roles; it is skipped while no
     * authority has arrived or no service listener is set.
     */
    private void reportAction(String action) {
        if (authority == null) {
            return;
        }

        if (ChatRoomManager.getServiceListener() == null) {
            return;
        }

        List<Integer> userRole = authority.getSpecialRoles();
        ChatRoomManager.getServiceListener().sendActionPingback(action, userRole);
    }

    private void reportRoomStatus(List<Integer> userRole) {
        if (ChatRoomManager.getServiceListener() == null) {
            return;
        }

        ChatRoomManager.getServiceListener().sendShowPingback(userRole);
    }

    /**
     * Builds one space per role and attaches one badge span to each space, so each character draws
     * one badge. Two roles give two spaces, with spans over 0..1 and 1..2; a null or empty list
     * hides the row instead.
     */
    private void showBadgeSpans(List<Integer> roles) {
        if (roles == null || roles.isEmpty()) {
            levelView.setVisibility(View.GONE);
            return;
        }

        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < roles.size(); i++) {
            buff.append(" ");
        }

        SpannableString badgeString = new SpannableString(buff);
        for (int i = 0, len = roles.size(); i < len; i++) {
            badgeString.setSpan(BadgeSpanFactory.create(getContext(), roles.get(i)), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        levelView.setText(badgeString);
        levelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAuthorityChanged(RoomAuthority authority) {
        if (authority == null) {
            return;
        }
        // Only the first reply does the one-time work: setting up the delete button and sending
        // the show ping with the viewer's roles. Later replies, which follow a moderation action,
        // only redraw the badges and the ban and admin buttons.
        boolean first = this.authority == null;
        this.authority = authority;

        if (first) {
            updateDeleteButton();
            reportRoomStatus(authority.getSpecialRoles());
        }

        updateBadges();
        updateBanButton();
        updateAdminButton();

        // The divider shows when at least one of ban or admin is visible, and the separator
        // between them only when both are. For example, ban visible and admin hidden gives divider
        // on and separator off.
        if (banView.getVisibility() == View.VISIBLE || adminView.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        if (banView.getVisibility() == View.VISIBLE && adminView.getVisibility() == View.VISIBLE) {
            separator.setVisibility(View.VISIBLE);
        } else {
            separator.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMessageDeleted() {
        // The button stays visible but disabled, so the same message cannot be deleted twice from
        // this dialog.
        deleteMsgView.setText(getString(R.string.dialog_user_info_has_del_msg));
        deleteMsgView.setEnabled(false);
    }

    private void showDeleteDialog() {
        String title = getString(R.string.dialog_del_single_msg_title);
        int dialogType = 0;
        // If the delete rights include the all-messages code, the dialog uses the delete-all title
        // and the other dialog type; the dialog's checkbox then decides at confirm time.
        if (authority.getDelMsgAuthorities().contains("DM00002")) {
            title = getString(R.string.dialog_del_all_msg_title);
            dialogType = 1;
        }
        ManageDialog dialog = ManageDialog.create(getContext(), dialogType, title,
                null);
        // The listener is set after create because the callback reads this same dialog's
        // delete-all checkbox, and Java does not allow a variable to be used inside its own
        // initializer.
        dialog.setListener(new ManageDialog.ManageDialogListener() {
            @Override
            public void onConfirm() {
                // Deleting all sends the user id with an empty message id, and a single delete
                // sends an empty user id with the message id from extraInfo. Without extraInfo
                // neither call is made, and a failure toast is shown instead.
                if (messageInfo.getExtraInfo() != null) {
                    if (dialog.isDeleteAllChecked()) {
                        presenter.deleteMessage(String.valueOf(userId), "");
                    } else {
                        presenter.deleteMessage("", messageInfo.getExtraInfo().getMsgId());
                    }
                } else {
                    ToastUtils2.show(getContext(), R.string.toast_del_msg_failed);
                }
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();

        // The ping fires when the dialog opens, whether or not the user goes on to confirm.
        reportAction("delete");
    }

}
