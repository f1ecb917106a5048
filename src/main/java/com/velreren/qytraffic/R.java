package com.velreren.qytraffic;

public final class R {
    private R() {
    }
    public static final class string {
        public static final int dialog_cucc_traffic_tip = 2131821107;
        public static final int dialog_wo_flow_2g3g = 2131821122;
        public static final int dialog_wo_flow_2g3g_error = 2131821123;
        public static final int dialog_wo_flow_2g3g_not_support = 2131821124;
        public static final int dialog_wo_flow_2g3g_tip = 2131821125;
        
        // Phone download related resources
        public static final int phone_download_cucc_traffic_exhaust = 2131822207;
        public static final int phone_download_traffic_download = 2131822342;
        public static final int phone_download_vip_direct_flow_toast = 2131822369;
        public static final int phone_download_wifi_to_free_telecom = 2131822375;
        public static final int phone_download_wifi_to_free_unicom = 2131822376;
        public static final int phone_download_add_succes_with_free_traffic = 2131822160;
        public static final int phone_download_cmcc_insufficient = 2131822187;
        public static final int phone_download_cmcc_traffic_download = 2131822188;
        public static final int phone_download_cmcc_traffic_exhaust = 2131822189;
        public static final int phone_download_ctcc_insufficient = 2131822204;
        public static final int phone_download_ctcc_traffic_download = 2131822205;
        public static final int phone_download_ctcc_traffic_exhaust = 2131822206;
        
        // Phone player related resources
        public static final int player_flow_operater_china_mobile = 2131822554;
        public static final int player_flow_operater_china_telecom = 2131822555;
        public static final int player_flow_operater_china_unicom = 2131822556;
        
        // Start app related resources
        public static final int start_app_traffic_toast_cmcc = 2131823606;
        public static final int start_app_traffic_toast_ctcc = 2131823607;
        public static final int start_app_traffic_toast_cucc = 2131823608;
        
        public static final int traffic_cmcc_download_dialog_flow_exhaust = 2131823721;
        public static final int traffic_cmcc_download_dialog_flow_insufficient = 2131823722;
        public static final int traffic_cmcc_download_flow_exhaust = 2131823723;
        public static final int traffic_cmcc_download_flow_insufficient = 2131823724;
        public static final int traffic_cmcc_download_left_nvip_0 = 2131823725;
        public static final int traffic_cmcc_download_left_nvip_0_nodownloading = 2131823726;
        public static final int traffic_cmcc_download_left_nvip_less_10 = 2131823727;
        public static final int traffic_cmcc_download_left_nvip_less_10_nodownloading = 2131823728;
        public static final int traffic_cmcc_download_left_nvip_more_10 = 2131823729;
        public static final int traffic_cmcc_download_left_vip_0 = 2131823730;
        public static final int traffic_cmcc_download_left_vip_less_10 = 2131823731;
        public static final int traffic_cmcc_download_left_vip_more_10 = 2131823732;
        public static final int traffic_cmcc_download_left_wifitodata_0 = 2131823733;
        public static final int traffic_cmcc_download_left_wifitodata_0_downlading = 2131823734;
        public static final int traffic_cmcc_download_left_wifitodata_less_10 = 2131823735;
        public static final int traffic_cmcc_download_left_wifitodata_less_10_downloading = 2131823736;
        public static final int traffic_cmcc_download_left_wifitodata_more_10 = 2131823737;
        public static final int traffic_cmcc_player_left_in_percentage_0 = 2131823738;
        public static final int traffic_cmcc_player_left_in_percentage_less_10 = 2131823739;
        public static final int traffic_cmcc_player_left_in_percentage_more_10 = 2131823740;
        
        public static final int traffic_ctcc_b2c_description = 2131823741;
        public static final int traffic_ctcc_download_dialog_flow_exhaust = 2131823742;
        public static final int traffic_ctcc_download_dialog_flow_insufficient = 2131823743;
        public static final int traffic_ctcc_download_flow_exhaust = 2131823744;
        public static final int traffic_ctcc_download_flow_insufficient = 2131823745;
        public static final int traffic_ctcc_download_left_nvip_0 = 2131823746;
        public static final int traffic_ctcc_download_left_nvip_0_nodownloading = 2131823747;
        public static final int traffic_ctcc_download_left_nvip_less_10 = 2131823748;
        public static final int traffic_ctcc_download_left_nvip_less_10_nodownloading = 2131823749;
        public static final int traffic_ctcc_download_left_nvip_more_10 = 2131823750;
        public static final int traffic_ctcc_download_left_vip_0 = 2131823751;
        public static final int traffic_ctcc_download_left_vip_less_10 = 2131823752;
        public static final int traffic_ctcc_download_left_vip_more_10 = 2131823753;
        public static final int traffic_ctcc_download_left_wifitodata_0 = 2131823754;
        public static final int traffic_ctcc_download_left_wifitodata_0_downlading = 2131823755;
        public static final int traffic_ctcc_download_left_wifitodata_less_10 = 2131823756;
        public static final int traffic_ctcc_download_left_wifitodata_less_10_downloading = 2131823757;
        public static final int traffic_ctcc_download_left_wifitodata_more_10 = 2131823758;
        public static final int traffic_ctcc_player_left_in_percentage_0 = 2131823759;
        public static final int traffic_ctcc_player_left_in_percentage_less_10 = 2131823760;
        public static final int traffic_ctcc_player_left_in_percentage_more_10 = 2131823761;
        public static final int traffic_ctcc_vr_player_description = 2131823762;
        
        public static final int traffic_cucc_b2c_description = 2131823763;
        public static final int traffic_cucc_download_flow_exhaust = 2131823764;
        public static final int traffic_cucc_download_left_nvip_0 = 2131823765;
        public static final int traffic_cucc_download_left_nvip_0_nodownloading = 2131823766;
        public static final int traffic_cucc_download_left_vip_0 = 2131823767;
        public static final int traffic_cucc_download_left_wifitodata_0_downlading = 2131823768;
        public static final int traffic_cucc_package_vr_player_description = 2131823769;
        public static final int traffic_cucc_sheng_card_vr_player_description = 2131823770;

        public static final int app_name = 2131820621;

        private string() {
        }
     }
}
