#!/usr/bin/env python3
"""Dev-time helper: compute the full dependency closure of Android (AAR) roots.

Maven cannot resolve AAR graphs transitively: Gradle-published POMs list their
AAR dependencies without <type>aar</type>, so Maven looks for a .jar that does
not exist.  This tool walks the POMs itself (downloading them with mvn), picks
the highest requested version of every groupId:artifactId (Gradle's rule),
honours pins, and prints a flat <dependency> list:
  * AARs   -> <type>aar</type> + exclusion *:* (we list their closure ourselves)
  * jars   -> plain dependency (Maven resolves jar transitives as usual),
              excluding only those of its dependencies that are AARs/poms

usage: aar-closure.py ROOTS_FILE [--repo DIR] [--pom pom.xml]
ROOTS_FILE lines:  group:artifact:version          (a root)
                   pin group:artifact:version      (force this version)
                   skip group:artifact             (drop from the closure)
With --pom, the text between '<!-- BEGIN AAR CLOSURE -->' and
'<!-- END AAR CLOSURE -->' in that pom is replaced.
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

NS = '{http://maven.apache.org/POM/4.0.0}'


def vkey(v):
    out = []
    for t in re.split(r'[.\-]', v):
        if t.isdigit():
            out.append((1, int(t), ''))
        else:
            q = t.lower()
            rank = {'alpha': -4, 'a': -4, 'beta': -3, 'b': -3, 'rc': -2, 'cr': -2,
                    'snapshot': -5, 'final': 0, 'ga': 0, 'release': 0}.get(re.sub(r'\d+$', '', q), -1)
            out.append((0, rank, q))
    return out


def norm_version(spec):
    spec = spec.strip()
    if spec and spec[0] in '[(':
        inner = spec[1:-1]
        parts = [p.strip() for p in inner.split(',')]
        return parts[0] or parts[-1]
    return spec


class Closure:
    def __init__(self, repo):
        self.repo = repo
        self.poms = {}

    def pom_path(self, g, a, v):
        return os.path.join(self.repo, *g.split('.'), a, v, f'{a}-{v}.pom')

    def fetch(self, coords):
        missing = [c for c in coords if not os.path.exists(self.pom_path(*c))]
        if not missing:
            return
        deps = ''.join(
            f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
            f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
            f'</exclusion></exclusions></dependency>\n' for g, a, v in missing)
        with tempfile.TemporaryDirectory() as d:
            with open(os.path.join(d, 'pom.xml'), 'w') as f:
                f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                        '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
                        f'<dependencies>{deps}</dependencies></project>')
            r = subprocess.run(['mvn', '-B', '-q', f'-Dmaven.repo.local={self.repo}', 'dependency:resolve'],
                               cwd=d, capture_output=True, text=True)
            if r.returncode != 0:
                sys.stderr.write(r.stdout[-3000:] + r.stderr[-2000:])
                raise SystemExit('mvn could not fetch some POMs: %s' % missing)

    def read(self, g, a, v):
        key = (g, a, v)
        if key in self.poms:
            return self.poms[key]
        self.fetch([key])
        root = ET.parse(self.pom_path(g, a, v)).getroot()
        props = {'project.version': v, 'version': v, 'pom.version': v,
                 'project.groupId': g, 'groupId': g, 'pom.groupId': g}
        pe = root.find(NS + 'properties')
        if pe is not None:
            for p in pe:
                props[p.tag.replace(NS, '')] = (p.text or '').strip()
        packaging = (root.findtext(NS + 'packaging') or 'jar').strip()

        def sub(s):
            return re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
        deps = []
        de = root.find(NS + 'dependencies')
        for d in (de if de is not None else []):
            dg, da = sub(d.findtext(NS + 'groupId')).strip(), sub(d.findtext(NS + 'artifactId')).strip()
            dv = sub(d.findtext(NS + 'version')).strip()
            scope = (d.findtext(NS + 'scope') or 'compile').strip()
            if scope not in ('compile', 'runtime') or (d.findtext(NS + 'optional') or '').strip() == 'true':
                continue
            if not dv or '${' in dv:
                if packaging == 'aar':
                    sys.stderr.write(f'warning: {g}:{a}:{v} -> {dg}:{da} has no usable version, skipped\n')
                continue  # jar POMs with parent-managed versions: Maven resolves those itself
            deps.append((dg, da, norm_version(dv)))
        self.poms[key] = (packaging, deps)
        return self.poms[key]


def main():
    args = sys.argv[1:]
    repo = os.path.expanduser('~/.m2/repository')
    pom = None
    if '--repo' in args:
        i = args.index('--repo'); repo = args[i + 1]; del args[i:i + 2]
    if '--pom' in args:
        i = args.index('--pom'); pom = args[i + 1]; del args[i:i + 2]
    roots, pins, skips = [], {}, set()
    for line in open(args[0]):
        line = line.split('#')[0].strip()
        if not line:
            continue
        if line.startswith('pin '):
            g, a, v = line[4:].strip().split(':'); pins[(g, a)] = v
        elif line.startswith('skip '):
            g, a = line[5:].strip().split(':'); skips.add((g, a))
        else:
            g, a, v = line.split(':'); roots.append((g, a, v))
    c = Closure(repo)
    chosen = {}
    for g, a, v in roots:
        chosen[(g, a)] = pins.get((g, a), v)
    # BFS; a node is (re)visited whenever the version chosen for it goes up,
    # so the dependencies of the version finally chosen are the ones walked
    why, processed = {}, {}
    queue = [(g, a) for g, a, _ in roots]
    while queue:
        c.fetch([(g, a, chosen[(g, a)]) for g, a in queue if processed.get((g, a)) != chosen[(g, a)]])
        nxt = []
        for ga in queue:
            if processed.get(ga) == chosen[ga]:
                continue
            processed[ga] = chosen[ga]
            _, deps = c.read(ga[0], ga[1], chosen[ga])
            for dg, da, dv in deps:
                dga = (dg, da)
                if dga in skips:
                    continue
                if dga in pins:
                    dv = pins[dga]
                why.setdefault(dga, set()).add((f'{ga[0]}:{ga[1]}:{chosen[ga]}', dv))
                if dga not in chosen or vkey(dv) > vkey(chosen[dga]):
                    chosen[dga] = dv
                if processed.get(dga) != chosen[dga]:
                    nxt.append(dga)
        queue = list(dict.fromkeys(nxt))
    lines = []
    excl_all = ('<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                '</exclusion></exclusions>')
    for (g, a) in sorted(chosen):
        v = chosen[(g, a)]
        packaging, deps = c.read(g, a, v)
        head = f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        if packaging == 'aar':
            lines.append(head + '<type>aar</type>' + excl_all + '</dependency>')
            continue
        # a jar (or pom) may itself name AARs without a type: exclude just those
        bad = sorted({(dg, da) for dg, da, _ in deps
                      if (dg, da) in chosen and c.read(dg, da, chosen[(dg, da)])[0] not in ('jar', 'bundle')})
        ex = ''.join(f'<exclusion><groupId>{dg}</groupId><artifactId>{da}</artifactId></exclusion>'
                     for dg, da in bad)
        typ = '' if packaging in ('jar', 'bundle') else f'<type>{packaging}</type>'
        lines.append(head + typ + (f'<exclusions>{ex}</exclusions>' if ex else '') + '</dependency>')
    if os.environ.get('WHY'):
        for ga in sorted(chosen):
            reqs = sorted(why.get(ga, ()), key=lambda r: vkey(r[1]), reverse=True)
            sys.stderr.write(f'{ga[0]}:{ga[1]}:{chosen[ga]} <- ' + ', '.join(f'{r}@{v}' for r, v in reqs[:4]) + '\n')
    block = '\n'.join(lines)
    if pom:
        text = open(pom).read()
        new, n = re.subn(r'(<!-- BEGIN AAR CLOSURE[^>]*-->\n).*?([ \t]*<!-- END AAR CLOSURE -->)',
                        lambda m: m.group(1) + block + '\n' + m.group(2), text, flags=re.S)
        if n != 1:
            raise SystemExit('markers <!-- BEGIN AAR CLOSURE ... --> / <!-- END AAR CLOSURE --> not found')
        open(pom, 'w').write(new)
        print(f'{len(lines)} dependencies written to {pom}', file=sys.stderr)
    else:
        print(block)


if __name__ == '__main__':
    main()
