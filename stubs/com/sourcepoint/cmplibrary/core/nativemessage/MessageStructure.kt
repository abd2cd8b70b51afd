// Stand-in for Sourcepoint cmplibrary's MessageStructure (native messages are not shown here).
package com.sourcepoint.cmplibrary.core.nativemessage

class MessageStructure
