package jsi

import com.facebook.react.bridge.JSIModulePackage

/** The app's JSI module package: the app installs no JSI modules of its own. */
class AppJsiModulePackage : JSIModulePackage
