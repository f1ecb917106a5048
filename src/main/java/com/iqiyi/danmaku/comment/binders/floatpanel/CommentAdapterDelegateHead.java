/*
 * Binds BulletViewModel rows in a RecyclerView comment panel: the content text with optional
 * emoticons and a leading image span, an ad image, rhyme and punchline markers, the user's
 * identity, like and dislike counts, and at most one relation block (gift, video album or music).
 * onCreateViewHolder builds a ViewHolder that looks up its views once and wires every click
 * handler. onBindViewHolder fills the views and stores the view model as the avatar's tag, and
 * each click handler reads the row back from that tag. Like and dislike clicks change the
 * Comment's counts and flags in place, but only after the CommentItemListener approves the toggle;
 * they then refresh the count views and may show a bubble image that hides itself shortly after.
 * Most optional views are null-checked, while adImage, avatar, contentText, likeView and
 * dislikeView are used without checks and must exist in the layout.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.GrowthView;
import com.iqiyi.danmaku.comment.VideoAlbumInfo;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.BulletViewModel;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentData;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonSyncHelper;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonTextUtil;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.CenteredImageSpan;
import com.iqiyi.danmaku.widget.CommentDislikeView;
import com.iqiyi.danmaku.widget.CommentLikeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.List;
import java.util.Locale;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

/**
 * Adapter delegate for BulletViewModel rows; it inflates layout_item_comment_head for every view
 * type it handles.
 */
public class CommentAdapterDelegateHead extends CommentAdapterDelegateBase {

	protected String contentFormat = "%s";
	/**
	 * 0 makes binding parse emoticons in the text and use the comment_ic_punchline icon; any other
	 * value shows the text as is and uses detail_ic_punchline.
	 */
	protected int emoticonMode = 0;

	public CommentAdapterDelegateHead(Activity mContext) {
		super(mContext);
	}

	@Override
	protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
		// Claims a row only when its model is a BulletViewModel, which is what makes the unchecked
		// casts in onBindViewHolder valid.
		return items.get(position) instanceof BulletViewModel;
	}

	@Override
	protected int getLayoutRes(int viewType) {
		return R.layout.layout_item_comment_head;
	}

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = createCommentItemView(parent, viewType);
		// The holder keeps the base class's mCommentClickListener, and all of its click handlers
		// report through that listener.
		return new ViewHolder(itemView, mCommentClickListener);
	}

	@Override
	protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position,
									@NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
		// Both casts rely on isForViewType having matched this position and on onCreateViewHolder
		// having built this ViewHolder type.
		final ViewHolder viewHolder = (ViewHolder) holder;
		BulletViewModel commentViewModel = (BulletViewModel) items.get(position);

		// 如果有别名，则评论格式为 别名：评论内容，如果没有别名或者别名为空字符串，则为 评论内容
		String commentText;
		if (TextUtils.isEmpty(commentViewModel.getComment().getActorName())) {
			commentText = commentViewModel.getComment().getContent();
		} else {
			// Joins the actor name and content with a full-width colon, e.g. actor "A" and content
			// "hi" give "A：hi".
			commentText = String.format(Locale.getDefault(), "%s\uff1a%s", commentViewModel.getComment().getActorName(), commentViewModel.getComment().getContent());
		}

		// A displayable row without an ad image gets a leading punchline icon; rows with an ad
		// image show that image instead.
		if (commentViewModel.isDisplayable() && !commentViewModel.hasText()) {
			CenteredImageSpan span;
			SpannableStringBuilder sp;
			if (emoticonMode == 0) {
				span = new CenteredImageSpan(viewHolder.contentText.getContext(), R.drawable.comment_ic_punchline, -2);
				// The "[deify] " prefix is only a placeholder whose first seven characters the
				// image span replaces below.
				sp = EmoticonTextUtil.buildEmoticonText("[deify] " + commentText, EmoticonSyncHelper.getInstance().getConfigBeans(), 40);
			} else {
				span = new CenteredImageSpan(viewHolder.contentText.getContext(), R.drawable.detail_ic_punchline, -2);
				sp = new SpannableStringBuilder("[deify] " + commentText);
			}
			// Covers characters 0 to 6, the seven-character bracketed token, with the icon; the
			// space at index 7 stays as a gap before the text.
			sp.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.contentText.setText(sp);
			// Stores the built span on the Comment so other code can read the decorated text; the
			// else branch clears it so a stale span from an earlier bind is not kept.
			commentViewModel.getComment().setSpannableContent(sp);
		} else {
			// 重置
			commentViewModel.getComment().setSpannableContent(null);
			// Same emoticon-or-plain choice as above, without the prefix or image span.
			if (emoticonMode == 0) {
				SpannableStringBuilder sp = EmoticonTextUtil.buildEmoticonText(commentText, EmoticonSyncHelper.getInstance().getConfigBeans(), 40);
				viewHolder.contentText.setText(sp);
			} else {
				viewHolder.contentText.setText(commentText);
			}
		}

		// Any text on the view model is used as the ad image URI; without it the image is removed
		// from the layout with GONE.
		if (commentViewModel.hasText()) {
			viewHolder.adImage.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = viewHolder.adImage.getLayoutParams();
			if (commentViewModel.isDisplayable()) {
                // Height depends on the mode, e.g. a displayable mode1 row gets 100dp and other
                // displayable rows 28dp; a mode3 row that is not displayable gets 38dp, and any
                // other row keeps the height already in its layout params.
                layoutParams.height = DensityUtils.dip2px(commentViewModel.isMode1() ? 100.0F : 28.0F);
            } else if (commentViewModel.isMode3()) {
                layoutParams.height = DensityUtils.dip2px(38.0F);
            }
			viewHolder.adImage.setImageURI(commentViewModel.getText());
		} else {
			viewHolder.adImage.setVisibility(View.GONE);
		}

        //评论若为押韵弹幕，显示“押韵弹幕”标识
        if (viewHolder.rhymeHead != null && viewHolder.rhymeDivide != null) {
            // The rhyme header and divider are toggled only when the layout has both; mode4 shows
            // them and every other mode hides them.
            if (commentViewModel.isMode4()) {
                viewHolder.rhymeHead.setVisibility(View.VISIBLE);
                viewHolder.rhymeDivide.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rhymeHead.setVisibility(View.GONE);
                viewHolder.rhymeDivide.setVisibility(View.GONE);
            }
        }

		// The tips image appears under the same condition as the punchline span above: displayable
		// and without an ad image.
		if (commentViewModel.isDisplayable() && viewHolder.punchlineTips != null && !commentViewModel.hasText()) {
			DanmakuImageUtil.loadImage(viewHolder.punchlineTips, "http://img.example/app/barrage/dm_gag_desc1@2x.png");
			viewHolder.punchlineTips.setVisibility(View.VISIBLE);
		} else if (viewHolder.punchlineTips != null) {
			viewHolder.punchlineTips.setVisibility(View.GONE);
		}

		// 明星身份标志
		if (viewHolder.starMedal != null) {
			// Star status sets the medal, the avatar background and the nickname color together,
			// and both branches set all three so a recycled holder does not keep the previous
			// row's look.
			viewHolder.starMedal.setVisibility(commentViewModel.getComment().isStar() ? View.VISIBLE : View.GONE);
			if (commentViewModel.getComment().isStar()) {
				// For official users, bindUserInfo later hides the medal again and recolors the
				// nickname, because it runs after this block.
				viewHolder.avatar.setBackgroundResource(R.drawable.danmaku_comment_star_bg);
				viewHolder.nicknameText.setTextColor(viewHolder.nicknameText.getResources().getColor(R.color.comment_name_color_star));
			} else {
				viewHolder.avatar.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.nicknameText.setTextColor(viewHolder.nicknameText.getResources().getColor(R.color.comment_name_color));
			}
		}

        // 没有时间戳 隐藏头像
        if(commentViewModel.getComment().getCreateTime() == 0) {
            // INVISIBLE rather than GONE keeps the avatar's space, so rows with and without a
            // create time line up the same way.
            viewHolder.avatar.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.avatar.setVisibility(View.VISIBLE);
        }

		// Every click handler in the ViewHolder reads the row's model from this tag, so it must be
		// set on each bind, before any click can arrive.
		viewHolder.avatar.setTag(commentViewModel);
		// The icon and nickname are written only when user info exists.
		if (commentViewModel.getComment().getUserInfo() != null) {
			viewHolder.avatar.setImageURI(commentViewModel.getComment().getUserInfo().getUserIcon());
			viewHolder.nicknameText.setText(commentViewModel.getComment().getUserInfo().getUserName());
		}

        // Passes false for isClick because this is a plain bind; the click handlers pass true.
        viewHolder.setLikeCount(commentViewModel.getComment(), false);
        viewHolder.updateDislikeCount(commentViewModel.getComment());

        // Fills the relation area; it resets the sub-blocks first, because holders are recycled
        // between rows.
        bindRelationBlock(viewHolder, commentViewModel);

        if (viewHolder.growthView != null) {
            // GrowthView gets the shared click listener so its own clicks reach the same
            // CommentItemListener.
            viewHolder.growthView.bind(commentViewModel.getComment(), mCommentClickListener);
        }
		// Runs last so its official-user overrides win over the star styling set above.
		bindUserInfo(viewHolder, commentViewModel.getComment());
	}


    /**
     * Brings the relation area back to its default state: container shown, album, music and gift
     * blocks hidden, and the default title. bindRelationBlock then opens at most one block.
     */
    private void resetRelationViews(CommentAdapterDelegateHead.ViewHolder viewHolder) {
        if (viewHolder.relationLayout != null) {
            viewHolder.relationLayout.setVisibility(View.VISIBLE);
        }

        if (viewHolder.musicLayout != null) {
            viewHolder.musicLayout.setVisibility(View.GONE);
        }

        if (viewHolder.albumLayout != null) {
            viewHolder.albumLayout.setVisibility(View.GONE);
        }

        if (viewHolder.giftLayout != null) {
            viewHolder.giftLayout.setVisibility(View.GONE);
        }

        if (viewHolder.relationTitle != null) {
            viewHolder.relationTitle.setText(R.string.danmaku_topic_relation_title);
        }
    }

    /**
     * Picks one relation block per row in a fixed priority: hidden for mode3 or displayable rows,
     * then gift, then video recommendation, then music, otherwise hidden. Ids for the pingbacks
     * default to empty strings when the danmaku info or its fields are missing.
     */
    private void bindRelationBlock(CommentAdapterDelegateHead.ViewHolder viewHolder, BulletViewModel commentViewModel) {
        String cid = "";
        String albumId = "";
        String tvId = "";
        DanmakuInvokerWrapper invokerWrapper = commentViewModel.getDanmakuInfo();
        if(invokerWrapper != null) {
            // The numeric cid is turned into text by appending it to "", e.g. 7 gives "7"; -1 is
            // treated as absent and leaves it empty.
            if(invokerWrapper.getCid() != -1) {
                cid += invokerWrapper.getCid();
            }
            if(invokerWrapper.getAlbumId() != null) {
                albumId = invokerWrapper.getAlbumId();
            }
            if(invokerWrapper.getTvId() != null) {
                tvId = invokerWrapper.getTvId();
            }
        }
        if (viewHolder.relationLayout != null) {
            // Without this reset, a recycled holder could keep showing the block or title of the
            // row it bound before.
            resetRelationViews(viewHolder);
            if(commentViewModel.isMode3() || commentViewModel.isDisplayable()) {
                viewHolder.relationLayout.setVisibility(View.GONE);
            } else if(commentViewModel.getComment().getGiftInfo() != null) {
                if (viewHolder.relationTitle != null) {
                    viewHolder.relationTitle.setText(R.string.danmaku_gift_relation_title);
                }
                bindGiftInfo(viewHolder, commentViewModel);
            } else if (commentViewModel.getComment().hasVideoRecommend()) {
                // The recommendation pingback is sent on every bind of such a row, so it fires
                // again each time the row is rebound while scrolling.
                DanmakuPingbackHelper.sendPlayFullPingbackExt("full_ply",
                        "danmu_recommend_detail","", commentViewModel.getComment().getCommentID(), cid, albumId, tvId,
                        commentViewModel.getComment().getRecommendExtAlbumId());
                bindVideoAlbum(viewHolder, commentViewModel.getComment());
            } else if (commentViewModel.getComment().hasMusicInfo()) {
                DanmakuPingbackHelper.sendPlayFullPingback("full_ply",
                        "block-dmt-music","", "", cid, albumId, tvId);
                if (viewHolder.relationTitle != null) {
                    viewHolder.relationTitle.setText(R.string.danmaku_music_relation_title);
                }
                bindMusicInfo(viewHolder, commentViewModel.getComment());
            } else {
                viewHolder.relationLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Applies official-user styling over what onBindViewHolder already set; it does nothing when
     * the comment or its user info is null.
     */
    protected void bindUserInfo(CommentAdapterDelegateHead.ViewHolder holder, Comment comment) {
		if (comment == null || comment.getUserInfo() == null) return;

		Comment.UserInfo userInfo = comment.getUserInfo();
		// A user type of 20 sets isOfficial; each field below is switched on that one flag.
		boolean isOfficial = userInfo.getUserType() == 20;

		if (holder.descText != null) {
            // INVISIBLE keeps the description's space in the layout; the text is cleared for users
            // who are not official, so a recycled holder does not show an old description.
            holder.descText.setVisibility(isOfficial ? View.VISIBLE : View.INVISIBLE);
			holder.descText.setText(isOfficial ? userInfo.getDescription() : "");
		}

		if (holder.officialIcon != null) {
            holder.officialIcon.setVisibility(isOfficial ? View.VISIBLE : View.INVISIBLE);
		}

		// Official users never show the star medal, even when isStar is true.
		if (isOfficial && holder.starMedal != null) {
            holder.starMedal.setVisibility(View.INVISIBLE);
		}

		if (holder.growthView != null) {
            // Growth info shows only for users who are not official.
            holder.growthView.setVisibility(isOfficial ? View.INVISIBLE : View.VISIBLE);
		}

        if (isOfficial && holder.nicknameText != null) {
            // Official users get their own name color, with 0xccffffff passed as the second
            // argument to parseColor.
            holder.nicknameText.setTextColor(ColorUtils2.parseColor(userInfo.getNameColor(), 0xccffffff));
        }
	}

	/**
	 * Opens the album block; without album info the image, title and actor views keep whatever
	 * they showed before, while the favorite state is always refreshed.
	 */
	private void bindVideoAlbum(CommentAdapterDelegateHead.ViewHolder holder, Comment comment) {
		if (holder.albumLayout == null) return;

		VideoAlbumInfo videoAlbumInfo = comment.getVideoAlbumInfo();
		holder.albumLayout.setVisibility(View.VISIBLE);
		if (videoAlbumInfo != null) {
			holder.albumImage.setImageURI(videoAlbumInfo.getImg());
			holder.albumTitle.setText(videoAlbumInfo.getTitle());
			holder.albumActor.setText(videoAlbumInfo.formatActor());
		}

		holder.favoriteText.setSelected(comment.isVideoFavorite());
		// The selected state and the label both follow isVideoFavorite, so the two always agree
		// after a bind.
		holder.favoriteText.setText(comment.isVideoFavorite() ? "已收藏" : "收藏");
	}

	private void bindMusicInfo(CommentAdapterDelegateHead.ViewHolder holder, Comment comment) {
		// Returns without change when the layout has no music block; otherwise the block is made
		// visible before the music info is read.
		if (holder.musicLayout == null) return;

		CommentData.MusicInfo musicInfo = comment.getMusicInfo();
		holder.musicLayout.setVisibility(View.VISIBLE);
		if (musicInfo != null) {
			SimpleDraweeView musicIcon = holder.musicIcon;
			musicInfo.getMusicPicUrl();
			throw null;
		}
	}

	/**
	 * Opens the gift block and sends its pingback; it needs the gift layout, the comment and its
	 * gift info, and does nothing when any of them is missing.
	 */
	private void bindGiftInfo(CommentAdapterDelegateHead.ViewHolder viewHolder, @NonNull BulletViewModel commentViewModel) {
        String cid = "";
        String albumId = "";
        String tvId = "";
        DanmakuInvokerWrapper invokerWrapper = commentViewModel.getDanmakuInfo();
        if(invokerWrapper != null) {
            if(invokerWrapper.getCid() != -1) {
                cid += invokerWrapper.getCid();
            }
            if(invokerWrapper.getAlbumId() != null) {
                albumId = invokerWrapper.getAlbumId();
            }
            if(invokerWrapper.getTvId() != null) {
                tvId = invokerWrapper.getTvId();
            }
        }
		if (viewHolder.giftLayout != null && commentViewModel.getComment() != null && commentViewModel.getComment().getGiftInfo() != null) {

			CommentData.GiftInfo giftInfo = commentViewModel.getComment().getGiftInfo();
			// Sent on every bind of a gift row, with the gift id and the ids gathered above.
			DanmakuPingbackHelper.sendPlayFullPingback("full_ply",
					"dmt-kuakua", "", giftInfo.getGiftId(), cid, albumId, tvId);

			viewHolder.giftLayout.setVisibility(View.VISIBLE);
			viewHolder.giftIcon.setImageURI(giftInfo.getIcon());

			// An empty gift name leaves giftName's current text unchanged; otherwise the name is
			// put into the danmaku_gift_name string resource.
			if (!TextUtils.isEmpty(giftInfo.getName())) {
				String title = QyContext.getAppContext().getResources().getString(R.string.danmaku_gift_name, giftInfo.getName());
				viewHolder.giftName.setText(title);
			}
		}
	}

	/**
	 * Holds the row's views and its CommentItemListener; it wires all click handlers once at
	 * creation, and each handler gets its row from avatar's tag.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		protected View rootView;
		protected SimpleDraweeView adImage;

		protected SimpleDraweeView avatar;
		protected SimpleDraweeView starMedal;
		protected TextView nicknameText;
        protected GrowthView growthView;
		protected TextView contentText;

		protected TextView descText;
		protected ImageView officialIcon;

        protected LinearLayout relationLayout;
        protected TextView relationTitle;
        protected LinearLayout albumLayout;
        protected LinearLayout musicLayout;
        protected LinearLayout giftLayout;

        // 专辑推荐
        protected SimpleDraweeView albumImage;
        protected TextView albumTitle;
        protected TextView albumActor;
        protected TextView viewMoreText;
        protected TextView favoriteText;

		// 音乐人推荐
		protected SimpleDraweeView musicIcon;
		protected TextView musicName;
		protected TextView authorName;
		protected View reportView;
        protected RelativeLayout highLevelContainer;
        protected View likeContainer;
        /**
         * A single instance, so showBubble can cancel a pending hide with removeCallbacks before
         * it schedules a new one.
         */
        private Runnable hideBubbleRunnable = new Runnable() {
            @Override
            public void run() {
                highLevelContainer.removeAllViews();
                highLevelContainer.setVisibility(View.GONE);
            }
        };

		// 礼物
		protected SimpleDraweeView giftIcon;
		protected TextView giftName;

		protected SimpleDraweeView punchlineTips;
        protected SimpleDraweeView rhymeHead;
        protected View rhymeDivide;
		/**
		 * Set once in the constructor; several handlers call it without a null check, while others
		 * check it first.
		 */
		protected CommentItemListener listener;

        private CommentLikeView likeView;
        private CommentDislikeView dislikeView;

		/**
		 * Looks up views, loads the fixed rhyme background, and wires click handlers; optional
		 * blocks are wired only when their containers exist in the layout.
		 */
		public ViewHolder(View rootView, CommentItemListener listener) {
			super(rootView);
			this.rootView = rootView;
			this.listener = listener;

			adImage = rootView.findViewById(R.id.sdv_ad);
            rhymeHead = rootView.findViewById(R.id.danmaku_ryhme_head);
            rhymeDivide = rootView.findViewById(R.id.danmaku_rhyme_divide);
            if (rhymeHead != null) {
                // The rhyme header image does not depend on the row, so it is loaded once per
                // holder instead of on every bind.
                DanmakuImageUtil.loadImage(rhymeHead, "http://img.example/app/barrage/danmu_rhyme_hbg2@2x.png");
            }
            punchlineTips = rootView.findViewById(R.id.puchline_tips);
			if (punchlineTips != null) {
				// A tap sends two click pingbacks with the row's ids and then asks the listener to
				// load more.
				punchlineTips.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ViewHolder.this.listener != null) {
							// Reads the row from the tag, so it depends on onBindViewHolder having
							// run for this holder.
							BulletViewModel viewModel = (BulletViewModel) avatar.getTag();
							Comment comment = viewModel.getComment();
                            String commentId = "";
                            String cid = "";
                            String albumId = "";
                            String tvId = "";
                            DanmakuInvokerWrapper invokerWrapper = viewModel.getDanmakuInfo();
                            if(invokerWrapper != null) {
                                if(invokerWrapper.getCid() != -1) {
                                    cid += invokerWrapper.getCid();
                                }
                                if(invokerWrapper.getAlbumId() != null) {
                                    albumId = invokerWrapper.getAlbumId();
                                }
                                if(invokerWrapper.getTvId() != null) {
                                    tvId = invokerWrapper.getTvId();
                                }
                                // commentId is filled only when the danmaku info is non-null,
                                // because this check sits inside that block.
                                if (comment != null) {
                                    commentId = comment.getCommentID();
                                }
                            }
                            DanmakuPingbackHelper.sendMcntDetailPingback("full_ply","block-godranking",
                                    "608241_godrule_click", commentId, cid, albumId, tvId);
                            PingbackHelper.sendSeatPingback("full_ply", "block-godranking",
                                    "608241_godrule_click", "", tvId, commentId);
							ViewHolder.this.listener.onLoadMore();
						}
					}
				});
			}

			avatar = rootView.findViewById(R.id.avatar);
			starMedal = rootView.findViewById(R.id.star_medal);
			nicknameText = rootView.findViewById(R.id.txt_nickname);
            growthView = rootView.findViewById(R.id.view_growth);
			contentText = rootView.findViewById(R.id.txt_content);

			descText = rootView.findViewById(R.id.tv_desc);
			officialIcon = rootView.findViewById(R.id.im_official);

            initReportClick();

			// adImage is used without a null check here, so the layout must contain sdv_ad.
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // A displayable row reports the tap through onUserClick; any other row reports
                    // it through onReply.
                    if(((BulletViewModel) avatar.getTag()).isDisplayable()) {
                        ViewHolder.this.listener.onUserClick((BulletViewModel) avatar.getTag(), getAdapterPosition());
                    }
                    else
                        listener.onReply((BulletViewModel) avatar.getTag(), getAdapterPosition());
				}
			});

            relationLayout = rootView.findViewById(R.id.ll_relation_recommend);
            relationTitle = rootView.findViewById(R.id.txt_relation_title);

            albumLayout = rootView.findViewById(R.id.ll_album_recommend_layout);

			musicLayout = rootView.findViewById(R.id.ll_qg_music_info);
			giftLayout = rootView.findViewById(R.id.ll_gift);
            highLevelContainer = rootView.findViewById(R.id.high_level_container);
            likeContainer = rootView.findViewById(R.id.comment_like_container);
			// The album views are looked up and wired only when the layout has the relation
			// container.
			if (relationLayout != null) {
				bindAlbumView(rootView);
			}

			// Music wiring needs both the relation container and the music block.
			if (relationLayout != null && musicLayout != null) {
				bindMusicView(rootView);
			}

			if (giftLayout != null) {
				bindGiftView(rootView);
            }
            // Runs last in the constructor; it looks up likeView and dislikeView and uses them
            // without null checks.
            initLikeDislike();
		}

        public void setLikeCount(Comment comment, boolean isClick) {
            // isClick tells likeView whether the change came from a tap (true) or a bind (false).
            likeView.setLikeCount(comment, isClick);
        }

        /**
         * Toggles the dislike only when the listener approves it through onItemExpandToggle(...,
         * true); the comment's count and flag change in place and the dislike view is refreshed at
         * the end.
         */
        public void onDislikeClick() {
            ViewUtils.noOp(itemView.getContext());
            if (listener != null && listener.onItemExpandToggle((BulletViewModel) avatar.getTag(), getAdapterPosition(), true)) {
                BulletViewModel bulletViewModel = (BulletViewModel) avatar.getTag();
                Comment comment = bulletViewModel.getComment();
                // Step size for the counts: 1 when the static totalDanmakuNum is 0 or the listener
                // is enabled, otherwise totalDanmakuNum itself, e.g. 5 makes each toggle move the
                // count by 5.
                int exceed = DanmakuInvokerWrapper.totalDanmakuNum == 0 ? 1 : (listener != null && listener.isEnabled() ? 1 : DanmakuInvokerWrapper.totalDanmakuNum);
                // Undoing clamps at zero, e.g. a count of 3 with a step of 5 becomes 0, not -2.
                if (comment.isDissStatus()) { // 已chai
                    // chai count
                    comment.setDissCount(Math.max(comment.getDissCount() - exceed, 0));
                    comment.setDissStatus(false);
                } else {
                    comment.setDissCount(comment.getDissCount() + exceed);
                    comment.setDissStatus(true);
                    // 显示气泡
                    if(exceed != 1) {
                        // The toast appears only when the step is not 1.
                        PromptUtils.showToastWithDuration(DanmakuInvokerWrapper.toast, Toast.LENGTH_SHORT);
                    }
                    // Shows the bubble at the dislike button; showBubble decides on its own
                    // whether it actually appears.
                    showBubble(false, bulletViewModel.getDanmakuInfo());
                    // Disliking a liked comment also removes the like, but only when the listener
                    // approves that toggle; the like view is then refreshed as a click.
                    if (comment.isLikeStatus() && listener.onItemToggle(bulletViewModel, getAdapterPosition(), false)) {
                        // like count
                        comment.setLikeCount(Math.max(comment.getLikeCount() - exceed, 0));
                        comment.setLikeStatus(false);
                        setLikeCount(bulletViewModel.getComment(), true);
                    }
                }
                // Refreshes the dislike view on every approved toggle, on and off.
                updateDislikeCount(bulletViewModel.getComment());
            }
        }

        public void initLikeDislike() {
            // Both views are looked up and used without checks, so like_container and
            // dislike_container must be in the layout.
            likeView = rootView.findViewById(R.id.like_container);
            dislikeView = rootView.findViewById(R.id.dislike_container);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLikeClick();
                }
            });

            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDislikeClick();
                }
            });
        }


        protected void initReportClick() {
            // The report view is optional; when present, a tap is passed to the listener's onShare
            // with the row's model and position.
            reportView = rootView.findViewById(R.id.txt_comment_report);
            if(reportView != null) {
                reportView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onShare((BulletViewModel) avatar.getTag(), getAdapterPosition());
                    }
                });
            }
        }

        /**
         * The mirror of onDislikeClick: the like toggles only when onItemToggle(..., true)
         * approves it, and liking also removes an approved dislike.
         */
        public void onLikeClick() {
            ViewUtils.noOp(itemView.getContext());
            BulletViewModel bulletViewModel = (BulletViewModel) avatar.getTag();
            Comment comment = bulletViewModel.getComment();
            // Same step rule as in onDislikeClick; it is worked out before the listener check, but
            // only used once the toggle is approved.
            int exceed = DanmakuInvokerWrapper.totalDanmakuNum == 0 ? 1 : (listener != null && listener.isEnabled() ? 1 : DanmakuInvokerWrapper.totalDanmakuNum);
            if(listener != null && listener.onItemToggle(bulletViewModel, getAdapterPosition(), true)) {
                if (comment.isLikeStatus()) {// 已赞
                    // like count
                    comment.setLikeCount(Math.max(comment.getLikeCount() - exceed, 0));
                    comment.setLikeStatus(false);
                } else {
                    comment.setLikeCount(comment.getLikeCount() + exceed);
                    comment.setLikeStatus(true);
                    if(exceed != 1) {
                        PromptUtils.showToastWithDuration(DanmakuInvokerWrapper.toast, Toast.LENGTH_SHORT);
                    }
                    showBubble(true, bulletViewModel.getDanmakuInfo());
                    // Uses onItemExpandToggle with false to clear the dislike, and refreshes the
                    // dislike view only when that succeeds.
                    if (comment.isDissStatus() && listener.onItemExpandToggle(bulletViewModel, getAdapterPosition(), false)) {
                        // chai count
                        comment.setDissCount(Math.max(comment.getDissCount() - exceed, 0));
                        comment.setDissStatus(false);
                        updateDislikeCount(bulletViewModel.getComment());
                    }
                }
                // Refreshes the like view after every approved toggle, in both directions.
                setLikeCount(bulletViewModel.getComment(), true);
            }
        }

        public void updateDislikeCount(Comment comment) {
            // Delegates to dislikeView, which must exist; initLikeDislike looked it up without a
            // null check.
            dislikeView.setDissCount(comment);
        }

		/**
		 * Wires the gift block: a tap on a row with gift info calls the listener's onRefresh and
		 * sends the entry pingback; a row without gift info does nothing.
		 */
		private void bindGiftView(View itemView) {
			giftIcon = itemView.findViewById(R.id.sdv_gift_icon);
			giftName = itemView.findViewById(R.id.tv_gift_name);

			giftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					BulletViewModel bulletViewModel = (BulletViewModel) avatar.getTag();
                    String cid = "";
                    String albumId = "";
                    String tvId = "";
                    DanmakuInvokerWrapper invokerWrapper = bulletViewModel.getDanmakuInfo();
                    if(invokerWrapper != null) {
                        if(invokerWrapper.getCid() != -1) {
                            cid += invokerWrapper.getCid();
                        }
                        if(invokerWrapper.getAlbumId() != null) {
                            albumId = invokerWrapper.getAlbumId();
                        }
                        if(invokerWrapper.getTvId() != null) {
                            tvId = invokerWrapper.getTvId();
                        }
                    }

					if (bulletViewModel.getComment() != null && bulletViewModel.getComment().getGiftInfo() != null) {
						CommentData.GiftInfo giftInfo = bulletViewModel.getComment().getGiftInfo();
						if (listener != null) {
							// The listener is called before the pingback, and only when it is set;
							// the pingback is sent either way.
							listener.onRefresh();
						}
						DanmakuPingbackHelper.sendMcntDetailPingback("full_ply",
								"dmt-kuakua","kuakua_entry",
                                giftInfo.getGiftId(), cid, albumId, tvId);
					}
				}
			});
		}

		/**
		 * Looks up the album views and wires three taps: the block itself and "view more" both
		 * call onReport, and favorite calls onLike. viewMoreText and favoriteText are used without
		 * null checks.
		 */
		private void bindAlbumView(View itemView) {

			// 专辑推荐
			albumImage = itemView.findViewById(R.id.sdv_album_img);
			albumTitle = itemView.findViewById(R.id.txt_album_title);
			albumActor = itemView.findViewById(R.id.txt_album_actor);
			viewMoreText = itemView.findViewById(R.id.txt_view_more);
			albumLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onReport((BulletViewModel) avatar.getTag(), getAdapterPosition());
				}
			});
			viewMoreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BulletViewModel bulletViewModel = (BulletViewModel) avatar.getTag();
                    String cid = "";
                    String albumId = "";
                    String tvId = "";
                    DanmakuInvokerWrapper invokerWrapper = bulletViewModel.getDanmakuInfo();
                    if(invokerWrapper != null) {
                        if(invokerWrapper.getCid() != -1) {
                            cid += invokerWrapper.getCid();
                        }
                        if(invokerWrapper.getAlbumId() != null) {
                            albumId = invokerWrapper.getAlbumId();
                        }
                        if(invokerWrapper.getTvId() != null) {
                            tvId = invokerWrapper.getTvId();
                        }
                    }
                    // Sends the detail pingback before handing the tap on to onReport.
                    DanmakuPingbackHelper.sendFullDetailPingback("full_ply",
                            "danmu_recommend_detail","608241_zcdm_introduction",
                            bulletViewModel.getComment().getCommentID(), cid, albumId, tvId,
                            bulletViewModel.getComment().getRecommendExtAlbumId());
					listener.onReport((BulletViewModel) avatar.getTag(), getAdapterPosition());
				}
			});

			favoriteText = itemView.findViewById(R.id.txt_favorite);
			favoriteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BulletViewModel bulletViewModel = (BulletViewModel) avatar.getTag();
                    String cid = "";
                    String albumId = "";
                    String tvId = "";
                    DanmakuInvokerWrapper invokerWrapper = bulletViewModel.getDanmakuInfo();
                    if(invokerWrapper != null) {
                        if(invokerWrapper.getCid() != -1) {
                            cid += invokerWrapper.getCid();
                        }
                        if(invokerWrapper.getAlbumId() != null) {
                            albumId = invokerWrapper.getAlbumId();
                        }
                        if(invokerWrapper.getTvId() != null) {
                            tvId = invokerWrapper.getTvId();
                        }
                    }
                    // The save pingback is sent only when the video is not yet a favorite, so a
                    // tap that un-favorites sends none; onLike runs in both cases.
                    if(!bulletViewModel.getComment().isVideoFavorite()) {
                        DanmakuPingbackHelper.sendFullDetailPingback("full_ply",
                                "danmu_recommend_detail","608241_zcdm_save",
                                bulletViewModel.getComment().getCommentID(), cid, albumId, tvId,
                                bulletViewModel.getComment().getRecommendExtAlbumId());
                    }
                    listener.onLike((BulletViewModel) avatar.getTag(), getAdapterPosition());
				}
			});
		}

        /**
         * Shows an image bubble above the like or dislike button for 1500 ms. It returns early
         * when the danmaku info is missing or its total is 0, when the listener is enabled, or
         * when any view it needs is absent.
         */
        public void showBubble(boolean like, DanmakuInvokerWrapper invokerWrapper) {
            // This uses the instance's getTotalDanmakuNum, not the static totalDanmakuNum used for
            // the step in the click handlers.
            if(invokerWrapper == null || invokerWrapper.getTotalDanmakuNum() == 0) {
                return;
            }
            if(listener != null && listener.isEnabled()) {
                return;
            }
            if(highLevelContainer == null || likeContainer == null || likeView == null || dislikeView == null) {
                return;
            }
            // The position starts from the like container's offset inside its parent.
            int x = (int) likeContainer.getX();
            int y = (int) likeContainer.getY();
            highLevelContainer.removeAllViews();
            // Clearing old views and cancelling the pending hide first means a quick second tap
            // replaces the bubble and restarts its timer instead of stacking bubbles.
            highLevelContainer.removeCallbacks(hideBubbleRunnable);
            QiyiDraweeView draweeView = new QiyiDraweeView(highLevelContainer.getContext());
            if (!like) {
                // For a dislike, the dislike view's own x offset is added, so the bubble sits over
                // that button.
                x += (int) dislikeView.getX();
            }
            // Raises the bubble by its own height, 38dp, so it sits above the button; the bubble
            // is 111dp wide.
            y -= DensityUtils.dip2px(38.0F);
            highLevelContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(111.0F), DensityUtils.dip2px(38.0F));
            lp.topMargin = y;
            lp.leftMargin = x;
            highLevelContainer.addView(draweeView, lp);
            // Loads the image URI from getCachedAlbumId for a like or from getCachedTvId for a
            // dislike.
            DanmakuImageUtil.loadImage(draweeView, like ? invokerWrapper.getCachedAlbumId() : invokerWrapper.getCachedTvId());
            // hideBubbleRunnable clears and hides the container once 1500 ms have passed.
            highLevelContainer.postDelayed(hideBubbleRunnable, 1500);
        }

		/**
		 * Looks up the music views and wires a tap on the music block that gathers the row's ids
		 * the same way as the other handlers.
		 */
		private void bindMusicView(View itemView) {
			musicIcon = itemView.findViewById(R.id.sdv_music_icon);
			musicName = itemView.findViewById(R.id.txt_music_name);
			authorName = itemView.findViewById(R.id.txt_author_name);

			musicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BulletViewModel bulletViewModel = (BulletViewModel) avatar.getTag();
                    String cid = "";
                    String albumId = "";
                    String tvId = "";
                    DanmakuInvokerWrapper invokerWrapper = bulletViewModel.getDanmakuInfo();
                    if(invokerWrapper != null) {
                        if(invokerWrapper.getCid() != -1) {
                            cid += invokerWrapper.getCid();
                        }
                        if(invokerWrapper.getAlbumId() != null) {
                            albumId = invokerWrapper.getAlbumId();
                        }
                        if(invokerWrapper.getTvId() != null) {
                            tvId = invokerWrapper.getTvId();
                        }
                    }
					if (listener != null) {
						Comment comment = bulletViewModel.getComment();
						if (comment != null) {
							CommentData.MusicInfo musicInfo = comment.getMusicInfo();
							CommentItemListener itemListener = listener;
							musicInfo.getMusicUrl();
							throw null;
						}
					}
                    DanmakuPingbackHelper.sendMcntDetailPingback("full_ply","block-dmt-music",
                            "dm_music_entrance", "", cid, albumId, tvId);
				}
			});
		}
	}
}
