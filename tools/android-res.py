#!/usr/bin/env python3
"""Build step run by the pom (antrun, generate-sources).

Unpacks each AAR that Maven copied, puts its classes on the class path, links the app's resources
with every AAR's resources through aapt (R for the app and for each AAR package), and writes
Robolectric's test_config.properties.
Usage: android-res.py BUILD_DIR CLASSES_DIR TEST_CLASSES_DIR FRAMEWORK_APK
"""
import glob, os, re, subprocess, sys, zipfile

build, classes, test_classes, framework = sys.argv[1:5]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def unpack(aar, classes_dir):
    """Unpacks one AAR into BUILD/aar/NAME (once) and its jars into classes_dir; returns the folder."""
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(build, 'aar', name)
    stamp = os.path.join(dest, '.unpacked')
    if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        for xml in glob.glob(os.path.join(dest, 'res', 'values*', '*.xml')):
            text = open(xml, encoding='utf-8').read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            if fixed != text:
                open(xml, 'w', encoding='utf-8').write(fixed)
        open(stamp, 'w').close()
    for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
    return dest


def package_of(folder):
    text = open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', text).group(1)


res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(build, 'aars', '*.aar'))):
    folder = unpack(aar, classes)
    res = os.path.join(folder, 'res')
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
        packages.append(package_of(folder))
for aar in sorted(glob.glob(os.path.join(build, 'aars-test', '*.aar'))):
    unpack(aar, test_classes)

generated = os.path.join(build, 'generated-sources', 'r')
os.makedirs(generated, exist_ok=True)
apk = os.path.join(build, 'resources.ap_')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework,
       '-S', os.path.join(root, 'src', 'main', 'res')]
for res in res_dirs:
    cmd += ['-S', res]
assets = os.path.join(root, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-J', generated, '-F', apk, '--extra-packages', ':'.join(packages)]
subprocess.run(cmd, check=True)

config = os.path.join(test_classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.priraro.darwin\n'
            % (os.path.abspath(apk), manifest))
