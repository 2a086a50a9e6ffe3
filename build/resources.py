#!/usr/bin/env python3
"""The resource step of the Maven build (exec-maven-plugin, phase generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on
the class path (target/classes; Robolectric's own AARs into target/test-classes), runs Debian's
aapt over src/main/res and every AAR's res/, and writes the R classes: the app's own, one for
each AAR package and each package in SAME (same ids), and the letter-named library R classes in
PREFIXED, whose resources are named here with a prefix that their R class strips off, since the
same letters stand for other resources in the app's R. Last it writes Robolectric's test config.
"""
import glob, os, re, subprocess, zipfile

TARGET = os.environ.get('RES_TARGET', 'target')
UNPACKED = os.path.join(TARGET, 'aar-unpacked')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY = ('monitor', 'espresso-idling-resource')
APP = 'com.fast.boost.junk.cleaner'
SAME = ['com.fast.clean', 'com.applovin.sdk', 'com.mbridge.msdk', 'com.mbridge.msdk.banner']
PREFIXED = {
    'com.fast.adlibrary': 'adlib_',
    'com.fast.cleaner.bigfilemanager': 'bigfile_',
    'com.quataza.library': 'qlib_',
    'com.quataza.library.res': 'qres_',
}
ANDROID_ATTR_FORMAT = re.compile(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*>)')


def unpack(aar):
    name = os.path.basename(os.path.dirname(aar))
    out = os.path.join(UNPACKED, name)
    if os.path.isdir(out):
        return name, out
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = os.path.join(TARGET, 'test-classes' if name.startswith(TEST_ONLY) else 'classes')
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
    # aapt v1 rejects a format on an android: attr declared again inside a declare-styleable
    for values in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
        text = open(values, encoding='utf-8').read()
        fixed = ANDROID_ATTR_FORMAT.sub(
            lambda m: m.group(1) + m.group(2) if 'name="android:' in m.group(0) else m.group(0), text)
        if fixed != text:
            open(values, 'w', encoding='utf-8').write(fixed)
    return name, out


def prefixed_r(package, prefix, symbols):
    """An R class for package from aapt's R.txt lines, keeping only prefix-named resources, prefix dropped."""
    types = {}
    for line in symbols:
        kind, rtype, name, value = line.split(' ', 3)
        if name.startswith(prefix):
            types.setdefault(rtype, []).append((kind, name[len(prefix):], value))
    out = ['/* Written by build/resources.py from R.txt. */', 'package %s;' % package, '',
           'public final class R {']
    for rtype, fields in sorted(types.items()):
        out.append('    public static final class %s {' % rtype)
        for kind, name, value in fields:
            out.append('        public static %s%s %s = %s;' % ('' if kind == 'int[]' else 'final ', kind, name, value))
        out.append('    }')
    out.append('}')
    path = os.path.join(GEN, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(out) + '\n')


def main():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*', '*.aar'))):
        name, out = unpack(aar)
        if name.startswith(TEST_ONLY):
            continue
        if os.path.isdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    os.makedirs(GEN, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', GEN,
               '-F', os.path.join(TARGET, 'resources.ap_'), '-M', 'src/main/AndroidManifest.xml',
               '-I', FRAMEWORK, '-S', 'src/main/res', '--output-text-symbols', TARGET,
               '--extra-packages', ':'.join(sorted(set(packages + SAME)))]
    for res in res_dirs:
        command += ['-S', res]
    if os.path.isdir('src/main/assets'):
        command += ['-A', 'src/main/assets']
    subprocess.run(command, check=True)
    symbols = open(os.path.join(TARGET, 'R.txt'), encoding='utf-8').read().splitlines()
    for package, prefix in PREFIXED.items():
        prefixed_r(package, prefix, symbols)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % os.path.abspath('src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.abspath(os.path.join(TARGET, 'resources.ap_')))
        f.write('android_custom_package=%s\n' % APP)


if __name__ == '__main__':
    main()
