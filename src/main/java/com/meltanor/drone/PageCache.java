package com.meltanor.drone;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Store of OSD element layouts, keyed by widget label.
 *
 * Each entry in {@code pages} is an {@link OsdElement}. The map
 * is {@link LinkedHashMap} so iteration order is insertion order.
 */
public class PageCache {
    public final static int MAX_WIDTH = 30;
    public final static int MAX_HEIGHT = 16;

    private final Map<String, OsdElement> pages = new LinkedHashMap<>();

    public PageCache() {
    }

    private PageCache(Map<String, OsdElement> source) {
        this.pages.putAll(source);
    }

    public OsdElement getPage(String name) {
        return pages.get(name);
    }

    public Collection<OsdElement> getActivePages() {
        return pages.values().stream()
                .filter(OsdElement::isVisible)
                .collect(Collectors.toList());
    }

    public void putPage(String name, OsdElement ae) {
        pages.put(name, ae);
    }

    public Collection<OsdElement> getPages() {
        return Collections.unmodifiableCollection(pages.values());
    }

    public CompoundTag toTag() { return toNbt(); }

    public CompoundTag toNbt() {
        CompoundTag root = new CompoundTag();
        root.m_128405_(InvokeDispatch.decodeString("GVFf8lmylYk=", -1160092292445304066L), MAX_WIDTH);
        root.m_128405_(InvokeDispatch.decodeString("hId7SWVtuik=", 1194715616935513498L), MAX_HEIGHT);
        ListTag list = new ListTag();
        for (OsdElement ae : pages.values()) {
            list.add(ae.toNbt());
        }
        root.m_128365_(InvokeDispatch.decodeString("JrCDJLRTYW0=", 3918042784729066344L), list);
        return root;
    }

    public static PageCache fromNbt(CompoundTag root) {
        if (root == null || root.m_128456_()) return createDefault();
        PageCache sc = new PageCache();
        ListTag list = root.m_128437_(InvokeDispatch.decodeString("No61l7BFxl4=", 5675861163440869565L), 10);
        for (int i = 0, n = list.size(); i < n; i++) {
            CompoundTag entry = list.m_128728_(i);
            String name = entry.m_128461_(InvokeDispatch.decodeString("IA8y+Q==", 344650726417522839L));
            if (HudElements.get(name) == null) continue;
            OsdElement ae = OsdElement.fromNbt(entry);
            Widget w = HudElements.get(name);
            // keep the stored position inside the grid for this widget
            float maxW = MAX_WIDTH - w.getX();
            float maxH = MAX_HEIGHT - w.getY();
            float x = Math.max(0.0F, Math.min(maxW, ae.getPosX()));
            float y = Math.max(0.0F, Math.min(maxH, ae.getPosY()));
            if (x != ae.getPosX() || y != ae.getPosY()) {
                ae.setPosX(x);
                ae.setPosY(y);
            }
            sc.pages.put(name, ae);
        }
        return sc;
    }

    public static PageCache createDefault() {
        PageCache sc = new PageCache();
        for (Widget element : HudElements.all()) {
            boolean vis = isKnownName(element.getLabel());
            float[] bounds = defaultSizeOf(element.getLabel());
            float width = bounds != null ? bounds[0] : element.getWidth();
            float height = bounds != null ? bounds[1] : element.getHeight();
            sc.pages.put(element.getLabel(), new OsdElement(element.getLabel(), width, height, vis));
        }
        return sc;
    }

    /** Whether the element is shown in the default layout. */
    private static boolean isKnownName(String name) {
        switch (name.hashCode()) {
            case -1710018914:
                return name.equals(InvokeDispatch.decodeString("dmG9hfbghVtCvT11j3bxSuc=", 5557641112171389937L));
            case -1521170826:
                return name.equals(InvokeDispatch.decodeString("po3TvNuQAIjzo5gGgMG8MM6d", -261857392744473719L));
            case -1135237271:
                return name.equals(InvokeDispatch.decodeString("nQ24PVkmUIrF3w==", 4908751654544669718L));
            case -654638742:
                return name.equals(InvokeDispatch.decodeString("YUuu7dqAjJ1udg==", -2008526122995534819L));
            case -595925609:
                return name.equals(InvokeDispatch.decodeString("lMGAW0vbOw==", -4918337322450636785L));
            case -479689622:
                return name.equals(InvokeDispatch.decodeString("dVvD7JUi3uSlq7FZ", 8935024021805357229L));
            case -228761916:
                return name.equals(InvokeDispatch.decodeString("f5jU9MtzPEqDNDCi6mk9iSs=", -8741012276214717762L));
            case -38870922:
                return name.equals(InvokeDispatch.decodeString("iCdsnQ3V/g==", -2732417160489142407L));
            case 690940366:
                return name.equals(InvokeDispatch.decodeString("J8CirbYhGkFVHFa8cd67kg==", 5861995115082099899L));
            case 872265873:
                return name.equals(InvokeDispatch.decodeString("XzI40NjbPHR3uA==", 8011315987263046457L));
            case 1054045229:
                return name.equals(InvokeDispatch.decodeString("WiRwcEJRdfw=", -2422966443928981701L));
            case 1280717911:
                return name.equals(InvokeDispatch.decodeString("TjXUFimiaTo=", 8916532609321579975L));
            case 1561517010:
                return name.equals(InvokeDispatch.decodeString("jjcfGqblBmQdiA==", 6205140102838801937L));
            case 1783443238:
                return name.equals(InvokeDispatch.decodeString("yD0Dyfqhv9/XWII=", -4469659211550462985L));
            case 2056061338:
                return name.equals(InvokeDispatch.decodeString("89sisDdRvL+iAe9Z", 7823287042815089601L));
            case 2139314367:
                return name.equals(InvokeDispatch.decodeString("qS7ZEbxP8gpE", -1276382708973565140L));
            default:
                return false;
        }
    }

    /** Default width and height for an element; null means the widget's own size. */
    private static float[] defaultSizeOf(String name) {
        switch (name.hashCode()) {
            case -1922967852:
                if (name.equals(InvokeDispatch.decodeString("oHmyxdy/IO3t3e0=", 3819661345414165961L))) {
                    return new float[]{InvokeDispatch.decodeFloat(217345060, -8874582888058864835L),
                            InvokeDispatch.decodeFloat(1715494090, -7166887819560777717L)};
                }
                break;
            case -1710018914:
                if (name.equals(InvokeDispatch.decodeString("pvAoXAu0qUBm5ORLwlrGSbA=", 192593470255833593L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-528262209, -5598626425716799346L)};
                }
                break;
            case -1654320745:
                if (name.equals(InvokeDispatch.decodeString("UeGssMEwhM8ykQ==", -1998093296757956671L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-2109227369, 2647934859903277674L),
                            InvokeDispatch.decodeFloat(-1360486019, 4869056130984500146L)};
                }
                break;
            case -1521170826:
                if (name.equals(InvokeDispatch.decodeString("RSD1czzRcVzcf8RIIr2rMqf/", 6598022981801444721L))) {
                    return new float[]{InvokeDispatch.decodeFloat(527544985, 323448116491495151L),
                            InvokeDispatch.decodeFloat(-1221584387, 1736574297589636046L)};
                }
                break;
            case -1491289218:
                if (name.equals(InvokeDispatch.decodeString("cU/vQD80eZxXyCgzcCd8eQ==", 2278497373439821867L))) {
                    return new float[]{1.0F, 2.0F};
                }
                break;
            case -1475790174:
                if (name.equals(InvokeDispatch.decodeString("t79GH+IGuFM=", 1515771488539031699L))) {
                    return new float[]{InvokeDispatch.decodeFloat(915156859, 5548687281306997385L),
                            InvokeDispatch.decodeFloat(-112942242, -2930891642050307049L)};
                }
                break;
            case -1439725272:
                if (name.equals(InvokeDispatch.decodeString("wjj0rjX29YIdejFfAb8=", -8564057112454846311L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-599789503, -2982718798448919499L)};
                }
                break;
            case -1338262973:
                if (name.equals(InvokeDispatch.decodeString("yfgoHhoI4gaMk1QfQy0NE6dX58xuSWk=", -8612608612890671647L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-823693826, -8540506608470337201L)};
                }
                break;
            case -1252448633:
                if (name.equals(InvokeDispatch.decodeString("KuvAbdonpo6N6YbhjYa+", -1164933092423993531L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-1226898837, 1040612597852575856L),
                            InvokeDispatch.decodeFloat(-1904564638, 240989123836226284L)};
                }
                break;
            case -1135237271:
                if (name.equals(InvokeDispatch.decodeString("7lfN5SA6j9XrbA==", -7930449705863487428L))) {
                    return new float[]{InvokeDispatch.decodeFloat(505748423, -8791300381544134182L), 2.0F};
                }
                break;
            case -926938091:
                if (name.equals(InvokeDispatch.decodeString("HJoE1E1VMv99wwU=", 4377877249343854272L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-1444123224, 983127541158812302L)};
                }
                break;
            case -654638742:
                if (name.equals(InvokeDispatch.decodeString("suX5CigMVHjx1w==", -5922386935251046033L))) {
                    return new float[]{InvokeDispatch.decodeFloat(1697137978, -2577103693521639447L),
                            InvokeDispatch.decodeFloat(1114635386, 2567355137328776285L)};
                }
                break;
            case -595925609:
                if (name.equals(InvokeDispatch.decodeString("+APtvUHxGg==", 7139659279369074420L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(695658682, 5084080413109211318L)};
                }
                break;
            case -595925608:
                if (name.equals(InvokeDispatch.decodeString("8bvPI0tYyA==", -2431187623271648243L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-1893896063, -1633095136132502155L)};
                }
                break;
            case -561125669:
                if (name.equals(InvokeDispatch.decodeString("NnSxtjeyzFIelcu8883otg==", -5477072097106909646L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-1111322454, -1449047487924607895L),
                            InvokeDispatch.decodeFloat(-1216499794, 9151645793580944266L)};
                }
                break;
            case -500498309:
                if (name.equals(InvokeDispatch.decodeString("Vcs5UoFV7K0HhfO/VX4Xr3I=", 579671535109986347L))) {
                    return new float[]{InvokeDispatch.decodeFloat(1797930020, -2783112241052404740L), 1.0F};
                }
                break;
            case -479689622:
                if (name.equals(InvokeDispatch.decodeString("byGlMP3sS1Bhhqat", -4014340654625404112L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-91803381, 5798792911438247202L)};
                }
                break;
            case -362175518:
                if (name.equals(InvokeDispatch.decodeString("MI1Hc0xeI7I=", -2216163849513117210L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-125129794, 2620950460451980990L), 2.0F};
                }
                break;
            case -228761916:
                if (name.equals(InvokeDispatch.decodeString("s3Jt5drzfVusVTCtaNqBjFo=", -6695358622922889969L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(1231582956, 1755228763545118686L)};
                }
                break;
            case -38870922:
                if (name.equals(InvokeDispatch.decodeString("+UX2McrE3w==", -3622597641467412832L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-2044242717, -3632765496203364965L),
                            InvokeDispatch.decodeFloat(1303971469, 6237188673158008206L)};
                }
                break;
            case 50863801:
                if (name.equals(InvokeDispatch.decodeString("9GSC1QOYGAvkVyCZuNA=", -1598805862484529796L))) {
                    return new float[]{InvokeDispatch.decodeFloat(1252903717, -5018755400558690897L), 1.0F};
                }
                break;
            case 76320997:
                if (name.equals(InvokeDispatch.decodeString("5ITXDXQ=", -1522824023122543144L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-433457792, -2676670331162741280L),
                            InvokeDispatch.decodeFloat(1966892562, 8569700226733785418L)};
                }
                break;
            case 131728126:
                if (name.equals(InvokeDispatch.decodeString("/XB1giSnwDMAma4=", -6006199776141384635L))) {
                    return new float[]{InvokeDispatch.decodeFloat(1613272874, 4960989966411047986L), 0.0F};
                }
                break;
            case 297704717:
                if (name.equals(InvokeDispatch.decodeString("Ake3UxrvfRw=", 5537777377202194978L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-1956258011, -1986236851313071801L),
                            InvokeDispatch.decodeFloat(-300679019, -3364963298909218096L)};
                }
                break;
            case 325154630:
                if (name.equals(InvokeDispatch.decodeString("3vz/9oMsO656b+4FGQES", 2171531190594520818L))) {
                    return new float[]{InvokeDispatch.decodeFloat(1322462409, 7117086985308547454L),
                            InvokeDispatch.decodeFloat(-1078618372, -6361835656258320047L)};
                }
                break;
            case 610522176:
                if (name.equals(InvokeDispatch.decodeString("X0UBFFjJUu3alF4L2Q==", 1471479905106836713L))) {
                    return new float[]{InvokeDispatch.decodeFloat(998213795, -2906575350719414027L),
                            InvokeDispatch.decodeFloat(2104108563, -6696413680201487964L)};
                }
                break;
            case 638911750:
                if (name.equals(InvokeDispatch.decodeString("BihNF6BGTCCa", 6127209218986046550L))) {
                    return new float[]{InvokeDispatch.decodeFloat(328904794, -4676946190055778350L),
                            InvokeDispatch.decodeFloat(-1160605259, -4204898822816098224L)};
                }
                break;
            case 690940366:
                if (name.equals(InvokeDispatch.decodeString("0U/gbYOuFowWaI0WYYT2Yw==", 3408084127670156546L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-2087954504, 8880048701247921187L)};
                }
                break;
            case 833374833:
                if (name.equals(InvokeDispatch.decodeString("YRttdZpAzIwDSg==", -5304226382212599872L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-352550351, 7833027949865927257L),
                            InvokeDispatch.decodeFloat(1379093128, 7183721180264728514L)};
                }
                break;
            case 872265873:
                if (name.equals(InvokeDispatch.decodeString("tnOz8sophlOS7w==", 1124450294826724437L))) {
                    return new float[]{InvokeDispatch.decodeFloat(2039526008, 1755384966588892939L),
                            InvokeDispatch.decodeFloat(1051238231, -2355939573589492951L)};
                }
                break;
            case 958141514:
                if (name.equals(InvokeDispatch.decodeString("XymyKUTZUw==", -3113922405663651817L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-1022843190, 5452442051765594575L)};
                }
                break;
            case 958141942:
                if (name.equals(InvokeDispatch.decodeString("/JbICnbUqA==", -8787981929636715527L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(1161256101, 3688778081874210262L)};
                }
                break;
            case 1054045229:
                if (name.equals(InvokeDispatch.decodeString("xadK1yvS07U=", -903844515042914471L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-1590465395, 2588305498927472945L),
                            InvokeDispatch.decodeFloat(853413636, -1194932718883165182L)};
                }
                break;
            case 1081206140:
                if (name.equals(InvokeDispatch.decodeString("gvp9sLVMi0GNvXAYGbS4c2UUmlQqDw==", -6019043744349234704L))) {
                    return new float[]{InvokeDispatch.decodeFloat(180748477, 955356685218290607L),
                            InvokeDispatch.decodeFloat(-901696968, 405886136651187666L)};
                }
                break;
            case 1082819295:
                if (name.equals(InvokeDispatch.decodeString("zQZsggJJlvIPQQ==", 4661929703480681534L))) {
                    return new float[]{InvokeDispatch.decodeFloat(700466437, -7651359689884598032L),
                            InvokeDispatch.decodeFloat(-575537207, 6171959668511896522L)};
                }
                break;
            case 1244662125:
                if (name.equals(InvokeDispatch.decodeString("/QSF6UO8URH+iA==", 4400742299944644481L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-1445506590, 4648771098177180732L),
                            InvokeDispatch.decodeFloat(-493993232, 6996323623592501147L)};
                }
                break;
            case 1280717911:
                if (name.equals(InvokeDispatch.decodeString("Glv6f2x6WPs=", 8903442832548488906L))) {
                    return new float[]{InvokeDispatch.decodeFloat(2110887665, 6459359653788116544L),
                            InvokeDispatch.decodeFloat(-438590708, -9205886094581846241L)};
                }
                break;
            case 1304653162:
                if (name.equals(InvokeDispatch.decodeString("zI5QIqQrI7VucuxOhOr3", -2229808524774619696L))) {
                    return new float[]{InvokeDispatch.decodeFloat(681432618, 8610330214272419189L),
                            InvokeDispatch.decodeFloat(-1653197835, -9040756871225303857L)};
                }
                break;
            case 1375102163:
                if (name.equals(InvokeDispatch.decodeString("ge/W7gxSsw==", 6221055306037484911L))) {
                    return new float[]{InvokeDispatch.decodeFloat(2115093464, 4200451707823723124L),
                            InvokeDispatch.decodeFloat(-1804146671, -4998964826669943550L)};
                }
                break;
            case 1561517010:
                if (name.equals(InvokeDispatch.decodeString("M8ycn5FVp8dwQQ==", -1483463543851964975L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-320239605, -7146882262334729220L),
                            InvokeDispatch.decodeFloat(-129615825, 468425733713882527L)};
                }
                break;
            case 1657892914:
                if (name.equals(InvokeDispatch.decodeString("iusEpvJZyCjT", 5239083566672416269L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-508366933, 4313993555550669667L),
                            InvokeDispatch.decodeFloat(-2018300267, 8868574120356218491L)};
                }
                break;
            case 1783443238:
                if (name.equals(InvokeDispatch.decodeString("Wyjdb7bZBk2GzEg=", -2389612871854657343L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-546365382, 4858543679190717205L), 2.0F};
                }
                break;
            case 1989243825:
                if (name.equals(InvokeDispatch.decodeString("Cv4dTYDXYcUJRDaP6WYkKVg5HLVAWAo=", -5558197295087872588L))) {
                    return new float[]{InvokeDispatch.decodeFloat(1669687141, 2628773832431232281L),
                            InvokeDispatch.decodeFloat(-1054695448, -6123177271973193371L)};
                }
                break;
            case 2056061338:
                if (name.equals(InvokeDispatch.decodeString("wlvxs3mkhfBA0IcU", -262668817776920586L))) {
                    return new float[]{InvokeDispatch.decodeFloat(-1937291470, 8176257460195364066L),
                            InvokeDispatch.decodeFloat(837089275, -8136592913378774026L)};
                }
                break;
            case 2139314367:
                if (name.equals(InvokeDispatch.decodeString("iPQ5LHm2A9ah", 2174815643152274524L))) {
                    return new float[]{1.0F, InvokeDispatch.decodeFloat(-866203106, 5913011676481613881L)};
                }
                break;
            default:
                break;
        }
        return null;
    }

    public static float roundToHalf(float value) {
        return Math.round(value * 2.0F) / 2.0F;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PageCache)) return false;
        PageCache pc = (PageCache) o;
        return Objects.equals(pages, pc.pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pages);
    }
}
