/*
 * Turns a license resource into a field map. It checks a fixed byte header, gunzips the rest,
 * decrypts it with the RSA private key built at construction, and SAX-parses the resulting XML.
 * Each failure becomes a LicenseException whose status names the failing stage, so callers catch
 * only that one type. The inner Handler collects the root's version plus every attribute of the
 * product element.
 */
package alrelix.dlc.eula.model;

import alrelix.dlc.eula.rsa.RSA;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.springframework.core.io.Resource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LicenseReader implements ILicenseStatus {
  private final PrivateKey key;

  public LicenseReader(byte[] keybytes) throws LicenseException {
    try {
      this.key = RSA.getPrivateKey(keybytes);
    } catch (GeneralSecurityException e) {
      // Any key-decoding failure maps to code 300, and the cause is not attached.
      throw new LicenseException(STATUS_INVALID_KEY);
    }
  }

  public Map<String, String> read(Resource license) throws LicenseException {
    InputStream dirty = null;
    try {
      dirty = license.getInputStream();
      byte[] header = new byte[ILConstants.LICENSE_SPEC_HHEADER.length];
      dirty.read(header);

      for (int idx = 0; idx < header.length; ++idx) {
        if (header[idx] != ILConstants.LICENSE_SPEC_HHEADER[idx]) {
          // LicenseException is unchecked and matches none of the catches below, so code 410
          // reaches the caller unchanged after finally closes the stream.
          throw new LicenseException(STATUS_INVALID_LICENSE_HEADER);
        }
      }
      String encrypt = new String(RSA.readFile(new GZIPInputStream(dirty)), ILConstants.CHARSET);
      String text = RSA.decrypt(key, encrypt);
      return parse(text);
    } catch (FileNotFoundException e) {
      throw new LicenseException(STATUS_LICENSE_FILE_NOTFOUND);
    } catch (IOException e) {
      throw new LicenseException(STATUS_BROKEN_LICENSE);
    } catch (GeneralSecurityException e) {
      throw new LicenseException(STATUS_BROKEN_LICENSE);
    } catch (ParserConfigurationException e) {
      throw new LicenseException(STATUS_BROKEN_LICENSE);
    } catch (SAXException e) {
      throw new LicenseException(STATUS_BROKEN_LICENSE);
    } finally {
      if (dirty != null) {
        try {
          dirty.close();
        } catch (IOException e) {}
      }
    }
  }

  private Map<String, String> parse(String text) throws ParserConfigurationException, SAXException, IOException {
    Handler handler = new Handler();
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // 외부 엔티티 참조 차단
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    ByteArrayInputStream in = null;
    try {
      SAXParser saxParser = factory.newSAXParser();
      in = new ByteArrayInputStream(text.getBytes(ILConstants.CHARSET));
      saxParser.parse(in, handler);
      return handler.getMap();
    } finally {
      try {
        if (in != null) {
            in.close();
        }
      } catch (Exception e) {};
    }
  }

  private class Handler extends DefaultHandler {
    /**
     * Slash-joined names of the open elements, e.g. /devon-license/product while inside product,
     * so only those two exact positions match.
     */
    private StringBuffer path = new StringBuffer();
    private StringBuffer nodeValue;
    private Map<String, String> map = new LinkedHashMap<String, String>(23);

    private static final String PATH_ROOT = "/" + ILConstants.KEY_NODE_ROOT;
    private static final String PATH_PRRODUCT = PATH_ROOT + "/" + ILConstants.KEY_NODE_PRODUCT;

    public Handler() {}

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
      path.append("/").append(qName);
      // Matches only a product element directly under the root; a deeper one has a longer path and
      // is ignored. Product is read after the root, so a product attribute named
      // license-spec-version overwrites the root's version.
      if (PATH_PRRODUCT.equals(path.toString())) {
        for (int idx = 0; idx < attrs.getLength(); ++idx) {
          map.put(attrs.getQName(idx), attrs.getValue(idx));
        }
      } else if (PATH_ROOT.equals(path.toString())) {
        // With no version attribute on the root this stores null, which later fails the spec
        // version check with code 600.
        map.put(ILConstants.KEY_LICENSE_SPEC_VERSION, attrs.getValue(ILConstants.KEY_VERSION));
      }
    }

    public Map<String, String> getMap() {
      return map;
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
      nodeValue = null;
      // Drops the last /name segment so path names the parent again; the parser's balanced start
      // and end events keep this in step.
      path.delete(path.lastIndexOf("/"), path.length());
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
      if (length == 0) return;
      String text = new String(ch, start, length);
      if (nodeValue == null) {
        nodeValue = new StringBuffer(text);
      } else {
        nodeValue.append(text);
      }
    }

  }
}
