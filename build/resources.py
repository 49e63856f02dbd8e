#!/usr/bin/env python3
"""Links the app's resources with the AARs' resources using Debian's aapt2 (run by the build at generate-sources).

In:  src/main/AndroidManifest.xml, src/main/res, the AARs' res/ and manifests unzipped under target/aar.
Out: R classes for the app, the author's libraries and every AAR package (target/generated-sources/r),
     the linked resource APK (target/resources.ap_) and the keys that point Robolectric at it
     (target/test-classes/com/android/tools/test_config.properties).
The numeric ids that the code holds in *ResourceIds / R_2 classes are kept with --stable-ids.
aapt2 2.19 cannot read some library resources; they are fixed in copies under target/res-fixed."""
import glob, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.lee.composeease'
# the author's library packages whose code reads an R of its own
OWN_PACKAGES = ['com.lee.baseactivity', 'com.lee.bottom.layout', 'com.lee.kt.leeutils']
ID_HOLDERS = ['*ResourceIds.java', 'R_2.java']


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('resources: %s failed\n%s%s' % (cmd[1], r.stdout, r.stderr))


def fixed_copy(lib, res):
    """A copy of res that aapt2 2.19 reads: no -v30+ folders (framework-res is API 29),
    <macro> values inlined, no android:lStar."""
    out = os.path.join(T, 'res-fixed', lib)
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value.strip()
    for d in os.listdir(res):
        v = re.search(r'-v(\d+)(-|$)', d)
        if v and int(v.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(out, d))
        for f in os.listdir(os.path.join(res, d)):
            src, dst = os.path.join(res, d, f), os.path.join(out, d, f)
            if not f.endswith('.xml'):
                shutil.copy(src, dst)
                continue
            text = open(src, encoding='utf-8').read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
            text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            open(dst, 'w', encoding='utf-8').write(text)
    return out


def restore_lstar(r_dir):
    """The copies leave android:lStar out (framework-res API 29 lacks it), but androidx.core reads
    ColorStateListItem_android_lStar: put it back into each R with its id from API 31 on, which the runtime has."""
    for path in glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True):
        text = open(path, encoding='utf-8').read()
        if 'int[] ColorStateListItem={' not in text:
            continue
        text = re.sub(r'(int\[\] ColorStateListItem=\{\s*0x010101a5, 0x0101031f)', r'\1, 0x01010647', text)
        text = re.sub(r'(ColorStateListItem_(?:alpha|lStar)=)(\d+)', lambda m: m.group(1) + str(int(m.group(2)) + 1), text)
        text = text.replace('int ColorStateListItem_alpha=', 'int ColorStateListItem_android_lStar=2;\n    public static final int ColorStateListItem_alpha=')
        open(path, 'w', encoding='utf-8').write(text)


def stable_ids(path):
    """--stable-ids lines from the id holders: every resource lives in the app's package once linked."""
    ids = {}
    for holder in sorted(f for p in ID_HOLDERS for f in glob.glob(os.path.join(ROOT, 'src/main/java/**', p), recursive=True)):
        kind = None
        for line in open(holder, encoding='utf-8'):
            m = re.search(r'class (\w+)\s*\{', line)
            if m:
                kind = m.group(1)
            m = re.search(r'static int (\w+) = (\d+);', line)
            if m and kind and kind != 'styleable':
                ids.setdefault('%s:%s/%s' % (APP_PACKAGE, kind, m.group(1)), int(m.group(2)))
    with open(path, 'w') as f:
        for name, value in sorted(ids.items()):
            f.write('%s = 0x%08x\n' % (name, value))


def main():
    libs, packages = [], []
    for d in sorted(glob.glob(os.path.join(T, 'aar', '*')) + glob.glob(os.path.join(T, 'aar', 'test', '*'))):
        manifest = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.isfile(manifest):
            continue
        packages.append(re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1))
        if os.path.isdir(os.path.join(d, 'res')):
            libs.append((os.path.basename(d), os.path.join(d, 'res')))
    os.makedirs(os.path.join(T, 'res-compiled'), exist_ok=True)
    zips = []
    for lib, res in libs:
        z = os.path.join(T, 'res-compiled', lib + '.zip')
        if not os.path.exists(z):
            run('aapt2', 'compile', '--dir', fixed_copy(lib, res), '-o', z)
        zips.append(z)
    app_zip = os.path.join(T, 'res-compiled', 'app.zip')
    if os.path.exists(app_zip):
        os.remove(app_zip)
    run('aapt2', 'compile', '--dir', os.path.join(ROOT, 'src/main/res'), '-o', app_zip)
    stable = os.path.join(T, 'stable-ids.txt')
    stable_ids(stable)
    r_dir = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(T, 'resources.ap_')
    extra = sorted(set(packages + OWN_PACKAGES) - {APP_PACKAGE})
    # The manifest that Robolectric reads from the resource APK: the app's, plus the activities that the test AARs
    # declare (compose ui-test's host activity)
    test_manifest = os.path.join(T, 'test-manifest.xml')
    activities = ''.join(''.join(re.findall(r'<activity[^>]*/>', open(m, encoding='utf-8').read()))
                         for m in sorted(glob.glob(os.path.join(T, 'aar', 'test', '*', 'AndroidManifest.xml'))))
    with open(test_manifest, 'w', encoding='utf-8') as f:
        f.write(open(os.path.join(ROOT, 'src/main/AndroidManifest.xml'), encoding='utf-8').read()
                .replace('</application>', activities + '\n    </application>'))
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', test_manifest,
           '-o', apk, '--java', r_dir, '--auto-add-overlay', '--stable-ids', stable,
           '--extra-packages', ':'.join(extra)]
    for z in zips + [app_zip]:
        cmd += ['-R', z]
    run(*cmd)
    restore_lstar(r_dir)
    props = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, test_manifest, APP_PACKAGE))


main()
