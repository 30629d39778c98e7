/* Stand-in for four of the native login engine's libraries (apm_encrypt, checkalive, ytv_sm_enc,
 * connect_lib): empty, they only have to load; the functions are in libapm_iptv (login_engine.c). */
typedef int empty_library;
