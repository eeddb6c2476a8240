// native-lib: the server address, path pieces and form-field names that the screens ask for.
#include <jni.h>

#define NATIVE_STRING(cls, name, value) \
    extern "C" JNIEXPORT jstring JNICALL Java_com_calvavia_lighsnlight_##cls##_##name(JNIEnv *env, jobject) { \
        return env->NewStringUTF(value); \
    }

// Base64 of the server address on this machine, without a trailing slash
#define SERVER "aHR0cDovL2xvY2FsaG9zdDo4NzY1"
#define URI "Neptune/"
#define URI1 "rtg_hhj/"
#define APP_KEY "lnl-"

NATIVE_STRING(a_ChecksUpdates, MainString, SERVER)

NATIVE_STRING(a_RegisterActivity, uri, URI)
NATIVE_STRING(a_RegisterActivity, uri1, URI1)
NATIVE_STRING(a_RegisterActivity, Uid, "mobile")
NATIVE_STRING(a_RegisterActivity, Pwd, "password")
NATIVE_STRING(a_RegisterActivity, UIMEI, "device_id")
NATIVE_STRING(a_RegisterActivity, Ref, "parent_code")
NATIVE_STRING(a_RegisterActivity, Rev, "app_key")
NATIVE_STRING(a_RegisterActivity, ValuToken, APP_KEY)
NATIVE_STRING(a_RegisterActivity, Fnm, "name")

NATIVE_STRING(a_LoginActivity, uri, URI)
NATIVE_STRING(a_LoginActivity, uri1, URI1)
NATIVE_STRING(a_LoginActivity, Uid, "mobile")
NATIVE_STRING(a_LoginActivity, Pwd, "password")
NATIVE_STRING(a_LoginActivity, UIMEI, "device_id")

NATIVE_STRING(frag_BUcketFragment, uri, URI)
NATIVE_STRING(frag_BUcketFragment, uri1, URI1)
NATIVE_STRING(frag_BUcketFragment, Para1, "user_id")
NATIVE_STRING(frag_BUcketFragment, Para2, "device_id")
NATIVE_STRING(frag_BUcketFragment, token, "token")
NATIVE_STRING(frag_BUcketFragment, ValuToken, APP_KEY)
