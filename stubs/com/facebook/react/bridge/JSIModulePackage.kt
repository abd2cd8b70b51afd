// Stand-in for React Native's com.facebook.react.bridge.JSIModulePackage (no JavaScript engine runs here).
package com.facebook.react.bridge

interface JSIModulePackage
