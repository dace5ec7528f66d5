#!/usr/bin/env python3
"""The Android build steps that Maven has no plugin for, run by the pom before Kotlin compiles.

1. Unpacks every AAR copied to target/android/aars; their classes.jar and libs/*.jar go into target/classes,
   which puts them on the class path of Kotlin, javac and surefire.
2. Merges the libraries' manifests into src/main/AndroidManifest.xml (components, permissions).
3. Filters the libraries' resources for Debian's aapt2 (API 29), compiles them and src/main/res, and links one
   resource APK against framework-res.apk, with an R.java for the app's package and for every library package.
4. Writes com/android/tools/test_config.properties, by which Robolectric finds the app.
Usage: android.py <project dir> <build dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

APP_PACKAGE = 'com.solsara.oneworldradio'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
NAME = '{%s}name' % ANDROID

base, target = sys.argv[1], sys.argv[2]
out = os.path.join(target, 'android')
classes = os.path.join(target, 'classes')
app_manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
app_res = os.path.join(base, 'src/main/res')
app_assets = os.path.join(base, 'src/main/assets')


def newest(*paths):
    stamp = 0
    for path in paths:
        if os.path.isfile(path):
            stamp = max(stamp, os.path.getmtime(path))
        for root, _, files in os.walk(path):
            for f in files:
                stamp = max(stamp, os.path.getmtime(os.path.join(root, f)))
    return stamp


def unpack(aars):
    os.makedirs(classes, exist_ok=True)
    for aar in aars:
        folder = os.path.join(out, 'aar', aar[:-4])
        if os.path.isdir(folder):
            continue
        with zipfile.ZipFile(os.path.join(out, 'aars', aar)) as z:
            z.extractall(folder)
    for aar in aars:
        folder = os.path.join(out, 'aar', aar[:-4])
        jars = [os.path.join(folder, 'classes.jar')]
        libs = os.path.join(folder, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('/') or entry == 'module-info.class' or \
                            re.match(r'META-INF/[^/]*\.(SF|RSA|DSA)$', entry):
                        continue
                    z.extract(entry, classes)


def merge_manifests(aars):
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', TOOLS)
    app = ET.parse(app_manifest).getroot()
    application = app.find('application')
    permissions = {p.get(NAME) for p in app.findall('uses-permission')}
    components = {(c.tag, c.get(NAME)): c for c in application}
    packages = []
    for aar in aars:
        path = os.path.join(out, 'aar', aar[:-4], 'AndroidManifest.xml')
        if not os.path.isfile(path):
            continue
        text = open(path, encoding='utf-8').read().replace('${applicationId}', APP_PACKAGE)
        lib = ET.fromstring(text)
        packages.append(lib.get('package'))
        for p in lib.findall('uses-permission'):
            if p.get(NAME) not in permissions:
                permissions.add(p.get(NAME))
                app.insert(0, p)
        lib_application = lib.find('application')
        if lib_application is None:
            continue
        for c in lib_application:
            if c.tag in ('uses-library', 'property') or c.get('{%s}node' % TOOLS) == 'remove':
                continue
            key = (c.tag, c.get(NAME))
            if key not in components:
                components[key] = c
                application.append(c)
                continue
            have = {(m.tag, m.get(NAME)) for m in components[key]}
            for m in c:
                if (m.tag, m.get(NAME)) not in have and m.get('{%s}node' % TOOLS) != 'remove':
                    components[key].append(m)
    os.makedirs(out, exist_ok=True)
    ET.ElementTree(app).write(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8', xml_declaration=True)
    return packages


def filter_res(src, dst):
    """Drops what API 29's aapt2 can't read: v30+ values and drawables, lStar and splash-screen attributes, macros."""
    for folder in sorted(os.listdir(src)):
        if re.search(r'-v3\d', folder) and not folder.startswith('layout'):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            source, dest = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith('.xml'):
                shutil.copyfile(source, dest)
                continue
            lines = open(source, encoding='utf-8').read().split('\n')
            kept = [re.sub(r'@macro/[\w.]+', '@null', l) for l in lines
                    if 'android:lStar' not in l and 'android:windowSplashScreen' not in l and '<macro' not in l]
            open(dest, 'w', encoding='utf-8').write('\n'.join(kept))


def aapt2(*args):
    subprocess.run(['aapt2', *args], check=True)


def resources(aars, packages):
    flats = []
    for aar in aars:
        res = os.path.join(out, 'aar', aar[:-4], 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        filtered, flat = os.path.join(out, 'res', aar[:-4]), os.path.join(out, 'flat', aar[:-4] + '.zip')
        if not os.path.isfile(flat):
            shutil.rmtree(filtered, ignore_errors=True)
            filter_res(res, filtered)
            os.makedirs(os.path.dirname(flat), exist_ok=True)
            aapt2('compile', '--dir', filtered, '-o', flat)
        flats.append(flat)
    app_flat = os.path.join(out, 'flat', 'app.zip')
    aapt2('compile', '--dir', app_res, '-o', app_flat)
    flats.append(app_flat)
    shutil.rmtree(os.path.join(out, 'r'), ignore_errors=True)
    extra = sorted({p for p in packages if p and p != APP_PACKAGE})
    args = ['link', '-o', os.path.join(out, 'resources.ap_'), '-I', FRAMEWORK,
            '--manifest', os.path.join(out, 'AndroidManifest.xml'), '--java', os.path.join(out, 'r'),
            '--custom-package', APP_PACKAGE, '--extra-packages', ':'.join(extra),
            '--non-final-ids', '--auto-add-overlay']
    for flat in flats:
        args += ['-R', flat]
    aapt2(*args)


def assets(aars):
    merged = os.path.join(out, 'assets')
    shutil.rmtree(merged, ignore_errors=True)
    os.makedirs(merged)
    for folder in [os.path.join(out, 'aar', a[:-4], 'assets') for a in aars] + [app_assets]:
        if os.path.isdir(folder):
            shutil.copytree(folder, merged, dirs_exist_ok=True)


def main():
    aars = sorted(f for f in os.listdir(os.path.join(out, 'aars')) if f.endswith('.aar'))
    config = os.path.join(classes, 'com/android/tools/test_config.properties')
    apk = os.path.join(out, 'resources.ap_')
    if os.path.isfile(config) and os.path.isfile(apk) and \
            os.path.getmtime(apk) > newest(app_manifest, app_res, app_assets, os.path.join(out, 'aars'), __file__):
        return
    unpack(aars)
    packages = merge_manifests(aars)
    resources(aars, packages)
    assets(aars)
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(out, 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(out, 'assets'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


main()
