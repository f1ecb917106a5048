/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** What the engine (or its P2P module) is loaded with: platform, ids, paths of its modules and files. */
public class MctoPlayerParams {
    public int platform;
    public String platform_code = "";
    public String mctoid = "";
    public String app_version = "";
    public String business_user = "";
    public String module_path_json = "";
    public String log_path_file = "";
    public String config_root_directory = "";
    public String data_root_directory = "";
    public String global_domain = "";
    public int p1_id;
    public int p2_id;
    public long max_memory_size;
    public boolean print_in_console;
    public String extend_info = "";
}
