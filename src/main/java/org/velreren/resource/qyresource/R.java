package org.velreren.resource.qyresource;

public final class R {

	private R() {}

	public static final class raw
	{
		private raw() {}

		public static final int lottie_base_add=2131755017;

		public static final int lottie_base_add_circle=2131755018;

		public static final int lottie_base_add_square=2131755019;

		public static final int lottie_base_applet=2131755020;

		public static final int lottie_base_arrow_back=2131755021;

		public static final int lottie_base_arrow_down=2131755022;

		public static final int lottie_base_arrow_right=2131755023;

		public static final int lottie_base_arrow_tilt=2131755024;

		public static final int lottie_base_arrow_up=2131755025;

		public static final int lottie_base_audio=2131755026;

		public static final int lottie_base_audio_open=2131755027;

		public static final int lottie_base_audio_prohibit=2131755028;

		public static final int lottie_base_balance=2131755029;

		public static final int lottie_base_barrage_off=2131755030;

		public static final int lottie_base_barrage_on=2131755031;

		public static final int lottie_base_barrage_set=2131755032;

		public static final int lottie_base_bookshelf=2131755033;

		public static final int lottie_base_cast_screen=2131755034;

		public static final int lottie_base_check=2131755035;

		public static final int lottie_base_check_circle=2131755036;

		public static final int lottie_base_check_fill=2131755037;

		public static final int lottie_base_circle=2131755038;

		public static final int lottie_base_close=2131755039;

		public static final int lottie_base_collect=2131755040;

		public static final int lottie_base_collect_fill=2131755041;

		public static final int lottie_base_collection=2131755042;

		public static final int lottie_base_collection_fill=2131755043;

		public static final int lottie_base_comics=2131755044;

		public static final int lottie_base_comment=2131755045;

		public static final int lottie_base_comment_fill=2131755046;

		public static final int lottie_base_comment_fill_prohibit=2131755047;

		public static final int lottie_base_computer=2131755048;

		public static final int lottie_base_creation=2131755049;

		public static final int lottie_base_creation_prohibit=2131755050;

		public static final int lottie_base_delete=2131755051;

		public static final int lottie_base_dislike=2131755052;

		public static final int lottie_base_dolby=2131755053;

		public static final int lottie_base_double_arrow_left=2131755054;

		public static final int lottie_base_double_arrow_right=2131755055;

		public static final int lottie_base_double_quotation=2131755056;

		public static final int lottie_base_download=2131755057;

		public static final int lottie_base_download_prohibit=2131755058;

		public static final int lottie_base_dress_up=2131755059;

		public static final int lottie_base_edit=2131755060;

		public static final int lottie_base_enlarge_view=2131755061;

		public static final int lottie_base_envelope=2131755062;

		public static final int lottie_base_facial_recognition=2131755063;

		public static final int lottie_base_fail=2131755064;

		public static final int lottie_base_fast_backward=2131755065;

		public static final int lottie_base_fast_backward_fill=2131755066;

		public static final int lottie_base_fast_forward=2131755067;

		public static final int lottie_base_fast_forward_fill=2131755068;

		public static final int lottie_base_filter=2131755069;

		public static final int lottie_base_finance=2131755070;

		public static final int lottie_base_fingerprint_recognition=2131755071;

		public static final int lottie_base_flashshake=2131755072;

		public static final int lottie_base_fold=2131755073;

		public static final int lottie_base_follow=2131755074;

		public static final int lottie_base_followed=2131755075;

		public static final int lottie_base_free_flow=2131755076;

		public static final int lottie_base_free_to_watch=2131755077;

		public static final int lottie_base_gift=2131755078;

		public static final int lottie_base_gyro=2131755079;

		public static final int lottie_base_gyro_open=2131755080;

		public static final int lottie_base_help=2131755081;

		public static final int lottie_base_history=2131755082;

		public static final int lottie_base_import=2131755083;

		public static final int lottie_base_info=2131755084;

		public static final int lottie_base_interact=2131755085;

		public static final int lottie_base_like=2131755086;

		public static final int lottie_base_like_fill=2131755087;

		public static final int lottie_base_link=2131755088;

		public static final int lottie_base_locked=2131755089;

		public static final int lottie_base_loop_playback=2131755090;

		public static final int lottie_base_magnify=2131755091;

		public static final int lottie_base_menu=2131755092;

		public static final int lottie_base_message=2131755093;

		public static final int lottie_base_minify=2131755094;

		public static final int lottie_base_more=2131755095;

		public static final int lottie_base_more_horizontal=2131755096;

		public static final int lottie_base_order=2131755097;

		public static final int lottie_base_pad=2131755098;

		public static final int lottie_base_palying=2131755099;

		public static final int lottie_base_pause=2131755100;

		public static final int lottie_base_pause_circle=2131755101;

		public static final int lottie_base_phone=2131755102;

		public static final int lottie_base_play=2131755103;

		public static final int lottie_base_play_circle=2131755104;

		public static final int lottie_base_points=2131755105;

		public static final int lottie_base_preview=2131755106;

		public static final int lottie_base_preview_prihibit=2131755107;

		public static final int lottie_base_prohibit=2131755108;

		public static final int lottie_base_public_benefit=2131755109;

		public static final int lottie_base_qiguan=2131755110;

		public static final int lottie_base_qixiu=2131755111;

		public static final int lottie_base_qrcode=2131755112;

		public static final int lottie_base_query=2131755113;

		public static final int lottie_base_rebroadcast=2131755114;

		public static final int lottie_base_refresh=2131755115;

		public static final int lottie_base_rotate_screen=2131755116;

		public static final int lottie_base_scan=2131755117;

		public static final int lottie_base_score=2131755118;

		public static final int lottie_base_search=2131755119;

		public static final int lottie_base_secret=2131755120;

		public static final int lottie_base_setting=2131755121;

		public static final int lottie_base_shake=2131755122;

		public static final int lottie_base_share=2131755123;

		public static final int lottie_base_share_fill=2131755124;

		public static final int lottie_base_share_fill_prohibit=2131755125;

		public static final int lottie_base_shoot=2131755126;

		public static final int lottie_base_shopping_car=2131755127;

		public static final int lottie_base_shopping_mall=2131755128;

		public static final int lottie_base_shrink_view=2131755129;

		public static final int lottie_base_skip_next=2131755130;

		public static final int lottie_base_skip_next_prohibit=2131755131;

		public static final int lottie_base_storyline=2131755132;

		public static final int lottie_base_ticket=2131755133;

		public static final int lottie_base_timing=2131755134;

		public static final int lottie_base_topic=2131755135;

		public static final int lottie_base_trophy=2131755136;

		public static final int lottie_base_tv=2131755137;

		public static final int lottie_base_unfold=2131755138;

		public static final int lottie_base_unlock=2131755139;

		public static final int lottie_base_update=2131755140;

		public static final int lottie_base_upload=2131755141;

		public static final int lottie_base_voice=2131755142;

		public static final int lottie_base_volume_off=2131755143;

		public static final int lottie_base_volume_on=2131755144;

		public static final int lottie_base_vr=2131755145;

		public static final int lottie_base_vr_open=2131755146;

		public static final int lottie_base_waiting=2131755147;

		public static final int lottie_base_wallet=2131755148;

		public static final int lottie_base_warning=2131755149;

		public static final int lottie_base_warning_triangle=2131755150;

		public static final int lottie_base_watch_together=2131755151;

		public static final int lottie_base_watch_together_prohibit=2131755152;

		public static final int lottie_base_zoom_in=2131755153;

		public static final int lottie_base_zoom_out=2131755154;

		public static final int lottie_interaction_add=2131755155;

		public static final int lottie_interaction_chat_room=2131755156;

		public static final int lottie_interaction_comment_cut=2131755157;

		public static final int lottie_interaction_like_cut=2131755158;

		public static final int lottie_interaction_like_cut_fill=2131755159;

		public static final int lottie_interaction_watchtogether=2131755160;

		public static final int metadata=2131755161;

	}
}
