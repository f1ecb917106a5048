/*
 * Carries out moderation actions for one chat room on behalf of a user-info view: banning,
 * unbanning, granting or removing room-manager rights, deleting messages, and loading the viewer's
 * authority over a given user. Ban, unban and both manager changes first show a ManageDialog and
 * call the service only when that dialog confirms. Every service call goes through
 * ChatRoomManager.getServiceListener() and returns quietly if that listener is null. Each call
 * adds its subscription to one shared CompositeDisposable, so dispose() cancels whatever is still
 * pending. A successful change to a user calls refreshAuthority, which hands the fresh
 * RoomAuthority back to the AuthorityListener so the view can redraw its buttons.
 */
package com.velreren.zt.live.room.chat.ui.userview;

import android.content.Context;

import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.RoomAuthority;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RoomManagePresenter implements RoomManageContract {

    /**
     * Used both to build the confirm dialogs and to show every success or error toast.
     */
    private Context context;
    private long roomId;
    private long chatId;
    /**
     * Collects every request subscription; after dispose() has run, RxJava disposes any
     * subscription added later at once, so a late confirm does no work.
     */
    private CompositeDisposable disposables;
    /**
     * Receives authority updates and the message-deleted signal; no scheduler is applied here, so
     * callbacks run on whatever thread the service observable emits on.
     */
    private AuthorityListener view;

    public RoomManagePresenter(long roomId, long chatId, Context context, AuthorityListener view) {
        this.context = context;
        this.roomId = roomId;
        this.chatId = chatId;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void banUser(final long userId, final String reason, String content) {
        ManageDialog dialog = ManageDialog.create(context, 2, content, new ManageDialog.ManageDialogListener() {
            @Override
            public void onConfirm() {
                // The listener is read again at confirm time, so if it is null then, the confirm
                // does nothing and shows no toast.
                if (ChatRoomManager.getServiceListener() == null) {
                    return;
                }
                ChatRoomManager.getServiceListener().banUser(userId, chatId, roomId, reason).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object object) {
                        // Reloading authority after success lets the view switch the ban button to
                        // its unban state, rather than flipping it locally.
                        refreshAuthority(userId);
                        ToastUtils2.show(context, R.string.toast_ban_user_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures surface only as the throwable's message in a toast; nothing is
                        // retried and authority is not reloaded.
                        ToastUtils2.showTextToast(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void cancel() {
            }
        });

        dialog.show();
    }

    @Override
    public void refreshAuthority(final long userId) {
        // Before the chat manager is initialized no request is made, and the view keeps whatever
        // authority it already had.
        if (!ChatRoomManager.getInstance().isInitialized()) {
            return;
        }
        if (ChatRoomManager.getServiceListener() == null) {
            return;
        }
        ChatRoomManager.getServiceListener().getRoomAuthority(userId, chatId, roomId).subscribe(new Observer<RoomAuthority>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(RoomAuthority authority) {
                // A null authority is dropped, so the view keeps its last state.
                if (authority != null) {
                    view.onAuthorityChanged(authority);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showTextToast(context, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void unbanUser(final long userId) {
        // Same confirm-then-call flow as banUser, but with a fixed title text and no reason.
        final ManageDialog dialog = ManageDialog.create(context, 0, context.getString(R.string.dialog_unBan_user_title), new ManageDialog.ManageDialogListener() {
            @Override
            public void onConfirm() {
                if (ChatRoomManager.getServiceListener() == null) {
                    return;
                }
                ChatRoomManager.getServiceListener().unbanUser(userId, chatId, roomId).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object object) {
                        refreshAuthority(userId);
                        ToastUtils2.show(context, R.string.toast_unBan_user_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showTextToast(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void cancel() {
            }
        });

        dialog.show();
    }

    @Override
    public void removeAdmin(final long userId) {
        final ManageDialog dialog = ManageDialog.create(context, 3, context.getString(R.string.dialog_remove_admin_title), new ManageDialog.ManageDialogListener() {
            @Override
            public void onConfirm() {
                if (ChatRoomManager.getServiceListener() == null) {
                    return;
                }
                // The Integer the service emits is formatted into the success toast through the
                // string resource's placeholder.
                ChatRoomManager.getServiceListener().removeRoomManager(userId, roomId).subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Integer num) {
                        refreshAuthority(userId);
                        ToastUtils2.showTextToast(context, context.getString(R.string.toast_remove_admin_success, num));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showTextToast(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void cancel() {
            }
        });

        dialog.show();
    }

    @Override
    public void addAdmin(final long userId) {
        final ManageDialog dialog = ManageDialog.create(context, 0, context.getString(R.string.dialog_add_admin_title), new ManageDialog.ManageDialogListener() {
            @Override
            public void onConfirm() {
                if (ChatRoomManager.getServiceListener() == null) {
                    return;
                }
                ChatRoomManager.getServiceListener().addRoomManager(userId, roomId).subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Integer num) {
                        refreshAuthority(userId);
                        ToastUtils2.showTextToast(context, context.getString(R.string.toast_add_admin_success, num));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showTextToast(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void cancel() {
            }
        });

        dialog.show();
    }

    /**
     * Unlike the user actions, no confirm dialog is shown here, because the caller shows its own.
     * The user-info fragment passes an empty msgId to delete all of a user's messages, and an
     * empty uid to delete a single message.
     */
    @Override
    public void deleteMessage(String uid, String msgId) {

        if (ChatRoomManager.getServiceListener() == null) {
            return;
        }
        ChatRoomManager.getServiceListener().deleteMessage(uid, chatId, roomId, msgId).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object object) {
                // Only marks the view's delete button as done; authority is not reloaded after a
                // deletion.
                view.onMessageDeleted();
                ToastUtils2.show(context, R.string.toast_del_msg_success);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showTextToast(context, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void dispose() {
        // Called from the fragment's onDestroyView; cancels pending requests so no callback
        // reaches a destroyed view.
        disposables.dispose();
    }
}
