#!/usr/bin/env python3
"""Make AAR res/ dirs digestible by Debian's aapt v1 (Android 10, framework API 29).
usage: fix-aar-res.py <dir containing unpacked AARs (each with res/)>
 - drops resource dirs qualified -v30 and higher (they use API 30+ framework symbols)
 - <id name="x"/>  ->  <item type="id" name="x"/>            (aapt2 shorthand)
 - <macro name="m">v</macro> removed, every @macro/m replaced by v   (aapt2-only, material >= 1.6)
 - "@id/x" -> "@+id/x" outside values (aapt1 rejects forward id references)
 - format="..." dropped from <attr name="android:x"> (aapt1: "already been defined")
 - <dimen name="x">30%</dimen> -> <item type="dimen" format="fraction">
 - duplicate <attr name="android:x"/> in one <declare-styleable> removed (constraintlayout 2.0.x)
 - <attr name="android:NAME"/> for attrs missing from API 29 (lStar) -> local <attr name="android_NAME">
   so that the R.styleable field name (Foo_android_lStar) still exists for library code.
"""
import os, re, shutil, sys
root = sys.argv[1]
MISSING_ANDROID_ATTRS = {'lStar': 'float'}
res_dirs = [os.path.join(root, d, 'res') for d in sorted(os.listdir(root)) if os.path.isdir(os.path.join(root, d, 'res'))]
macros = {}
for res in res_dirs:
    for d in list(os.listdir(res)):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
for res in res_dirs:
    for d in os.listdir(res):
        if not d.startswith('values'):
            continue
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            s = open(p, encoding='utf-8').read()
            for name, val in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', s, re.S):
                macros[name] = val.strip()
for res in res_dirs:
    for dp, _, fs in os.walk(res):
        for f in fs:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(dp, f)
            s = o = open(p, encoding='utf-8').read()
            s = re.sub(r'<macro name="[^"]+">.*?</macro>\s*', '', s, flags=re.S)
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], s)
            # aapt1 wants the first use of an id to be @+id (aapt2 accepts forward @id refs)
            if not os.path.basename(dp).startswith('values'):
                s = s.replace('"@id/', '"@+id/')
            # format= on an android: attr counts as a redefinition for aapt1
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
            # aapt1 rejects a fraction in <dimen> ("Fraction types not allowed")
            s = re.sub(r'<dimen name="([^"]+)">\s*([0-9.]+%p?)\s*</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
            def dedupe(m):
                seen = set(); out = []
                for line in m.group(0).split('\n'):
                    a = re.search(r'<attr name="(android:[^"]+)"\s*/>', line)
                    if a:
                        if a.group(1) in seen:
                            continue
                        seen.add(a.group(1))
                    out.append(line)
                return '\n'.join(out)
            s = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, s, flags=re.S)
            added = False
            for a, fmt in MISSING_ANDROID_ATTRS.items():
                if f'<attr name="android:{a}"/>' in s:
                    s = s.replace(f'<attr name="android:{a}"/>', f'<attr name="android_{a}"/>')
                    if not added and f'name="android_{a}" format' not in s:
                        s = s.replace('<resources>', f'<resources>\n    <attr name="android_{a}" format="{fmt}"/>', 1)
                        added = True
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)
print(f'fix-aar-res: {len(res_dirs)} res dirs, {len(macros)} macros inlined')
