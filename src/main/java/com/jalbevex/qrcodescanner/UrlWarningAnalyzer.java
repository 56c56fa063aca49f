/*
 * Checks a scanned web address for patterns that phishing pages often use and turns each hit into
 * a red-highlighted text view. buildWarningViews strips an http or https scheme and then runs
 * independent checks in a fixed order: a decimal IP at the start, a hex IP at the start, an '@',
 * an embedded "//http" redirect, and a length above 54. The shared SpannedTextBuilder styles each
 * hit, and the hits are gathered in an IndexedStore that becomes the returned array, or null when
 * nothing matched.
 */
package com.jalbevex.qrcodescanner;

import android.graphics.Color;
import android.widget.TextView;

public class UrlWarningAnalyzer {
	
	/**
	 * Created once in the constructor and reused for every warning view this instance builds.
	 */
	private SpannedTextBuilder warningBuilder = null;

	public UrlWarningAnalyzer() throws Exception {
		warningBuilder = new SpannedTextBuilder();
	}
	
	/**
	 * Only the YouTube exemption of the '@' check uses this host, and it is read from the address
	 * before the scheme is stripped.
	 */
	private String extractHost(String urlText) throws Exception {
		return ScannerUtils.substringBetween(urlText, 0, "//", "/");
	}

	private String stripScheme(String urlText) throws Exception {
		if (ScannerUtils.isEmpty(urlText)) return urlText;
		
		int length = urlText.length();
        int startIndex = 0;
        int endIndex = length;
        
        if (endIndex > 7) {
            int i = startIndex;
            char c = urlText.charAt(i++);
            if (('h' == c) || ('H' == c)) {
            	c = urlText.charAt(i++);
            	if (('t' == c) || ('T' == c)) {
            		c = urlText.charAt(i++);
            		if (('t' == c) || ('T' == c)) {
            			c = urlText.charAt(i++);
            			if (('p' == c) || ('P' == c)) {
            				c = urlText.charAt(i++);
            				if (('s' == c) || ('S' == c)) c = urlText.charAt(i++);
            				if (':' == c) {
            					if ('/' == urlText.charAt(i++)) {
            						if ('/' == urlText.charAt(i)) 
            							return urlText.substring(i + 1, endIndex);
            					}
            				}
            			}
            		}
            	}
            } 
        }
        
        return urlText;
	}
	
	private String extractIpv4Host(String urlText) throws Exception {
		if (ScannerUtils.isEmpty(urlText)) return null;
		
		int startIndex = 0;
		int length = urlText.length();
        int endIndex = length;
        
        if (endIndex <= startIndex+6) return null;
        
        int i = startIndex;
        StringBuilder ipAddress = new StringBuilder();
        for(int g = 0; g < 3; ++g) {
        	char c = 0;
        	StringBuilder digits = new StringBuilder();
        	boolean dotFound = false;
			for(int j = 0; j < 3; ++j) {
				if (i >= endIndex) return null;
				c = urlText.charAt(i++);
				if (ScannerUtils.isDigit(c)) digits.append(c);
				else if ('.' == c) {
					dotFound = true;
					break;
				}
				else return null;
			}
			// Three digits were read without meeting a dot, so the next character must be the dot;
			// "1234.5.6.7" fails here.
			if (!dotFound) {
				if (i >= endIndex) return null;
	        	c = urlText.charAt(i++);
	        	if ('.' != c) return null;
			}
			
			String group = digits.toString();
			int value = ScannerUtils.parseDigits(group);
            if (value < 0 || value >= 256) return null;
            
            ipAddress.append(group+".");
        }

        // Segment 4.
		StringBuilder digits = new StringBuilder();
        for(int j = 0; j < 3 && i < endIndex; ++j) {
			char c = urlText.charAt(i++);
			if (!ScannerUtils.isDigit(c)) break;
			digits.append(c);
        }
		if (digits.length() > 0) {
			String group = digits.toString();
			int value = ScannerUtils.parseDigits(group);
            if (value < 0 || value >= 256) return null;
            ipAddress.append(group);
            
            return ipAddress.toString();
		}
		
        return null;
	}

	private boolean isHexDigit(char c) throws Exception {
		return (ScannerUtils.isDigit(c) 
				|| ('a' == c) || ('A' == c)
				|| ('b' == c) || ('B' == c)
				|| ('c' == c) || ('C' == c)
				|| ('d' == c) || ('D' == c)
				|| ('e' == c) || ('E' == c)
				|| ('f' == c) || ('F' == c)); 
	}
	
	/**
	 * Matches four groups of lowercase "0x" plus two hex digits, joined by dots, at the start of
	 * the text, for example "0xC0.0xA8.0x00.0x01", which is exactly 19 characters. An uppercase
	 * 'X', a one-digit group or any other character gives null.
	 */
	private String extractHexIpHost(String urlText) throws Exception {
		if (ScannerUtils.isEmpty(urlText)) return null;
		int length = urlText.length();
        if (length >= 19) {
        	int i = 0;
    		char c;
    		StringBuilder hexText = new StringBuilder();
            for(int j = 0; j < 4; ++j) {
            	c = urlText.charAt(i++);
            	if ('0' != c) return null;
            	c = urlText.charAt(i++);
            	if ('x' != c) return null;
            	c = urlText.charAt(i++);
            	if (!isHexDigit(c)) return null;
            	hexText.append("0x"+c);
            	c = urlText.charAt(i++);
            	if (!isHexDigit(c)) return null;
            	hexText.append(c);
            	// The fourth group has no trailing dot, so the result is returned right after its
            	// second hex digit, and whatever follows is ignored.
            	if (j >= 3) return hexText.toString();
            	c = urlText.charAt(i++);
            	if ('.' != c) return null;
            	else hexText.append(c);
            }
        }

        return null;
	}

	/**
	 * Returns null for empty input or when no check matches; otherwise returns one view per
	 * matching check, in the order the checks run.
	 */
	public TextView[] buildWarningViews(String urlText) throws Exception {
		if (ScannerUtils.isEmpty(urlText)) return null;
		
		int length = urlText.length();
		String urlTextTemp = urlText;
		String host = extractHost(urlTextTemp);
		urlTextTemp = stripScheme(urlTextTemp);

		TextView warningText = null;
		String warningPhrase = null;
		int spanStart = 0;
		int spanEnd = 0;
		final int spanColor = Color.RED;
		ScannerUtils.IndexedStore<TextView> warnings = null;
		
		if (ScannerUtils.isNotEmpty(urlTextTemp)) {
			String ipAddress = extractIpv4Host(urlTextTemp);
			if (ScannerUtils.isNotEmpty(ipAddress)) {
				warningPhrase = ipAddress
					+ "\n\n"
					+ "웹주소 첫 부분에서 ";
				spanStart = warningPhrase.length();
				warningPhrase += "IP 주소를 발견했습니다. IP 주소로 시작하는 웹주소는 정상적인 경우도 있으나 피싱사이트에서 종종 사용하는 패턴이라 주의할 필요가 있습니다.\n"
						+ "(Found the IP address in the first part of the web address. A web address starting with an IP address is normal in some cases, but you need to be careful because it is a pattern often used by phishing sites.)";
				// The red span starts right after the echoed address and prefix and covers only
				// the "IP 주소" label.
				spanEnd = spanStart + "IP 주소".length();
				warningText = warningBuilder.createStyledView(warningPhrase, spanColor, spanStart, spanEnd);
				if (warningText != null) {
					warnings = new ScannerUtils.IndexedStore<TextView>();
					warnings.add(warningText);
				}
			}
			// Both IP checks run, but at most one can match: a hex address has 'x' as its second
			// character, and the decimal parser rejects that character.
			String hexIpAddress = extractHexIpHost(urlTextTemp);
			if (ScannerUtils.isNotEmpty(hexIpAddress)) {
				warningPhrase = hexIpAddress
					+ "\n\n"
					+ "웹주소 첫 부분에서 ";
				spanStart = warningPhrase.length();
				warningPhrase += "16진수 IP 주소를 발견했습니다. IP 주소로 시작하는 웹주소는 정상적일 수도 있으나 피싱사이트에서 종종 사용하는 패턴이라 주의할 필요가 있습니다.\n"
						+ "(Found the hex IP address in the first part of the web address. A web address that starts with an hexadecimal IP address may be normal, but you need to be careful because it is a pattern often used by phishing sites.)";
				spanEnd = spanStart + "16진수 IP 주소".length();
				warningText = warningBuilder.createStyledView(warningPhrase, spanColor, spanStart, spanEnd);
				if (warningText != null) {
					if (warnings == null) warnings = new ScannerUtils.IndexedStore<TextView>();
					warnings.add(warningText);
				}
			}
		}

		int atSignIndex = -1;
		int urlTextTempLength = urlTextTemp.length();
		for(int i = 0; i < urlTextTempLength; ++i) {
			if ('@' == urlTextTemp.charAt(i)) {
				atSignIndex = i;
				break;
			}
		}
		if (atSignIndex >= 0) {
			// The three YouTube hosts are exempt. They are compared without regard to case against
			// the host read from the unstripped address.
			if (!ScannerUtils.stringsEqualIgnoreCase(host, "m.youtube.com") && !ScannerUtils.stringsEqualIgnoreCase(host, "www.youtube.com") && !ScannerUtils.stringsEqualIgnoreCase(host, "youtube.com")) {
				warningPhrase = urlTextTemp
						+ "\n\n"
						+ "웹주소에 @가 포함되어 있습니다. 웹주소에 @가 있다고 해서 피싱사이트는 아니지만 일부 피싱사이트는 @로 실제 접속되는 주소와 혼동을 일으켜 악용하는 경우가 있기 때문에 주의할 필요가 있습니다.\n"
						+ "(The web address contains @. It is not a phishing site just because there is @ in the web address, but you need to be careful because some phishing sites misuse it by confusing it with the address that is actually accessed with @.)";
				// The phrase begins with the stripped address, so the '@' index found in that
				// address also marks the '@' inside the phrase.
				spanStart = atSignIndex;
				spanEnd = spanStart + 1;
				warningText = warningBuilder.createStyledView(warningPhrase, spanColor, spanStart, spanEnd);
				if (warningText != null) {
					if (warnings == null) warnings = new ScannerUtils.IndexedStore<TextView>();
					warnings.add(warningText);
				}
			}
		}
		
		int urlTextLength = urlTextTemp.length();
		int forwardTagIndex = -1;
		// look for "//http" after the host part, a sign of an embedded redirect address
		for(int i = 0; i < urlTextLength; ++i) {
			if ('/' != urlTextTemp.charAt(i)) continue;
			if (i <= 7) continue;
			if (i + 1 >= urlTextLength) break;
			if ('/' != urlTextTemp.charAt(i + 1)) continue;
			if (i + 2 >= urlTextLength) break;
			if (ScannerUtils.regionMatches(urlTextTemp, i + 2, "http")) {
				forwardTagIndex = i + 1;
				break;
			}
		}
		if (forwardTagIndex >= 0) {
			warningPhrase = urlTextTemp
					+ "\n\n"
					+ "웹주소에 다른 페이지로 이동하는 리다이렉션 웹주소가 포함되어 있습니다. 웹주소 앞쪽은 정상 사이트로 위장하고 뒤쪽은 피싱사이트로 리다이렉션 방식으로 연결되도록 악용하는 경우가 있기 때문에 매우 주의해서 살펴보아야 할 웹주소입니다.\n"
					+ "(The web address contains a redirect web address that takes you to another page. The front of the web address is disguised as a normal site, and the back is a web address that needs to be looked at very carefully because there are cases where it is abused to redirect to a phishing site.)";
			spanStart = forwardTagIndex;
			spanEnd = spanStart + 1;
			warningText = warningBuilder.createStyledView(warningPhrase, spanColor, spanStart, spanEnd);
			if (warningText != null) {
				if (warnings == null) warnings = new ScannerUtils.IndexedStore<TextView>();
				warnings.add(warningText);
			}
		}

		// Measured on the original text, scheme included. Because length is already above 54, the
		// inner test is true only above 75: 55 to 75 characters highlight "의심되는 웹주소", and longer
		// addresses highlight "매우 의심되는 웹주소".
		if (length > 54) {
			warningPhrase = urlText
				+ "\n\n"
				+ length
				+ "자 : 길이가 너무 긴 ";
			spanStart = warningPhrase.length();
			if (!(54 <= length && length <= 75)) {
				warningPhrase += "매우 의심되는 웹주소입니다. 정상적인 웹주소 일 수도 있으나 피싱사이트에서 의심을 피하기 위해 긴 주소 이름을 쓰는 경우가 있어 주의해야 합니다.\n"
						+ "(This is a very suspicious web address that is too long. It may be a normal web address, but be careful as phishing sites sometimes use long address names to avoid suspicion.)";
				spanEnd = spanStart + "매우 의심되는 웹주소".length();
			}
			else {
				warningPhrase += "의심되는 웹주소입니다. 정상적인 웹주소 일 수도 있으나 피싱사이트에서 의심을 피하기 위해 긴 주소 이름을 쓰는 경우가 있어 주의해야 합니다.\n"
						+ "(This is a suspicious web address that is too long. It may be a normal web address, but be careful as phishing sites sometimes use long address names to avoid suspicion.)";
				spanEnd = spanStart + "의심되는 웹주소".length();
			}
			warningText = warningBuilder.createStyledView(warningPhrase, spanColor, spanStart, spanEnd);
			if (warnings == null) warnings = new ScannerUtils.IndexedStore<TextView>();
			warnings.add(warningText);
		}
		
		if (warnings != null) {
			warnings.finish();
			int count = warnings.size();
			if (count > 0) {
				TextView[] warningViews = new TextView[count];
				for(int i = 0; i < count; ++i) {
					warningViews[i] = warnings.getAt(i);
				}
				return warningViews;
			}
		}
		return null;
	}
}
