// Stand-in for Sourcepoint cmplibrary's NativeMessageController (native messages are not shown here).
package com.sourcepoint.cmplibrary

interface NativeMessageController
