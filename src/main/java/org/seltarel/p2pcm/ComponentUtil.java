package org.seltarel.p2pcm;

import lannovo.Registry;
import lannovo.annotation.DCMFactory;
import lannovo.annotation.DCMImplementation;
import lannovo.annotation.LannovoRemoteInterface;
import lannovo.exception.ComponentMetadataIncompleteException;
import lannovo.exception.RemoteException;
import lannovo.util.ByteClassLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
* The ComponentUtil class deals with deplyment/retrieval from the registry,
* handling the Component Meta-Data and dealing with the component home
* factory as well
*/
public class ComponentUtil {
  /**
   * Deploy a component on the computer network
   * @param componentResource String
   * @throws ComponentDeploymentException
   * @throws ComponentMetadataIncompleteException
   */
  public static void deployComponent(String componentResource) throws
      ComponentDeploymentException,
      ComponentMetadataIncompleteException {
    System.out.println("Deploying component file... " + componentResource);
    try (InputStream in = new FileInputStream(componentResource)) {
      deployComponent(in);
    }
    catch (IOException e) {
      e.printStackTrace();
      throw new ComponentDeploymentException(
          "Unable to locate component's file.");
    }
  }

  /**
   * Deploy a component on the computer network
   * @param componentResource URL
   * @throws ComponentDeploymentException
   * @throws ComponentMetadataIncompleteException
   */
  public static void deployComponent(URL componentResource) throws
      ComponentDeploymentException,
      ComponentMetadataIncompleteException {
    try {
      System.out.println("Deploying component file... " +
                         componentResource.toString());
      try (InputStream in = componentResource.openStream()) {
        deployComponent(in);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      throw new ComponentDeploymentException(
          "Unable to load component's file.");
    }
  }

  /**
   * Deploy a component on the computer network
   * @param is InputStream
   * @throws ComponentDeploymentException
   * @throws ComponentMetadataIncompleteException
   */
  public static void deployComponent(InputStream is) throws
      ComponentDeploymentException,
      ComponentMetadataIncompleteException {
    Properties componentProperties = new Properties();
    String implementationName = null;
    String factoryName = null;
    // Everything, including the class bytes, goes into the properties
    Vector<String> interfaceName = new Vector<String> ();

    byte[] implementationClass = null;
    byte[] factoryClass = null;
    Vector<byte[]> interfaceClass = new Vector<byte[]> ();
    try {
      ZipInputStream zipInputStream = new ZipInputStream(is);

      ZipEntry zipEntry = zipInputStream.getNextEntry();

      // outer loop goes through the zipEntries(class files, xml...)
      while (zipEntry != null) {
        String name = zipEntry.getName();

        // transform the relative path to a proper qualified name
        name = name.replaceAll("/", ".");

        if (name.toLowerCase().endsWith(".class")) {
          // reads all bytes of the current zipEntry, i.e. file, whatever size
          // its header records (-1 when the size follows the data)
          byte[] bytes = zipInputStream.readAllBytes();

          ByteClassLoader loader = new ByteClassLoader(bytes, Thread.
              currentThread().getContextClassLoader());

          Class theClass = loader.loadClass(name.substring(0,
              name.length() - 6));

          // getting the deployment environment of the component from the
          // attached annotations...

          Annotation[] annots = theClass.getAnnotations();
          if (annots != null) {
            for (int i = 0; i < annots.length; i++) {
              if (annots[i] instanceof DCMFactory) {
                DCMFactory ann = (DCMFactory) annots[i];
                componentProperties.put("url", ann.url());
                componentProperties.put("id", ann.id());
                componentProperties.put("stateful",
                                        new Boolean(ann.stateful()));
                componentProperties.put("persistent", ann.persistent());
                componentProperties.put("replicated", new Boolean(ann.
                    replicated()));
                componentProperties.put("RETRIES", new Integer(ann.retries()));

                factoryName = name.substring(0, name.length() - 6);
                factoryClass = bytes;

                // A ComponentFactory was found in the '.jar' file.

              }
              else if (annots[i] instanceof DCMImplementation) {
                implementationName = name.substring(0, name.length() - 6);
                implementationClass = bytes;
                // We found a ComponentImplementation in the '.jar' file
              }
              else if (annots[i] instanceof LannovoRemoteInterface) {
                interfaceName.
                    add(name.substring(0, name.length() - 6));
                interfaceClass.add(bytes);
                // We have found an @Lannovo Remote interface
              }
            }
          }
        }
        zipEntry = zipInputStream.getNextEntry();

      }

    }
    catch (Exception e) {
      e.printStackTrace();
      throw new ComponentDeploymentException(
          "Unable to deploy component due to an unexpected exception.");
    }
    // At this point, we have enough information to insert the class data
    // into the registry

    // First make sure we at least have the minimum of information...
    if (componentProperties.getProperty("url") == null ||
        implementationName == null ||
        componentProperties.getProperty("id") == null) {
      if (componentProperties.getProperty("url") == null) {
        throw new ComponentMetadataIncompleteException(
            "Component's metadata field missing: COMPONENT_URL");
      }
      else if (implementationName == null) {
        throw new ComponentMetadataIncompleteException(
            "Component's metadata field missing: IMPLEMENTATION_NAME");
      }
      else if (componentProperties.getProperty("id") == null) {
        throw new ComponentMetadataIncompleteException(
            "Component's metadata field missing: COMPONENT_ID");

      }
    }
    componentProperties.put("implementationName", implementationName);
    componentProperties.put("interfaceName", interfaceName);
    componentProperties.put("factoryName", factoryName);

    componentProperties.put("implementationClass", implementationClass);
    componentProperties.put("interfaceClass", interfaceClass);
    componentProperties.put("factoryClass", factoryClass);
    try {
      if (!Registry.isConnected())
        Registry.loadRegistry("lannovo-config.xml");
      // Insert the component information inside the registry
      Registry.bind(componentProperties.getProperty("url"),
                    componentProperties);
    }
    catch (RemoteException ex) {
      throw new ComponentDeploymentException(
          "Unable to deploy component: failed to insert into the decentralized registry.");
    }
  }

  /**
   * Undeploy a component from the registry
   * @param componentID String
   * @throws ComponentDeploymentException
   */
  public static void unDeployComponent(String componentID) throws
      ComponentDeploymentException {
    System.out.println("UnDeploying component ... " + componentID);

    try {
      if (!Registry.isConnected())
        Registry.loadRegistry("lannovo-config.xml");
      Registry.unbind(componentID);
    }
    catch (RemoteException ex) {
      throw new ComponentDeploymentException(
          "Unable to undeploy component: exception occured when accessing the decentralized registry.");
    }
  }

  /**
   * Retrieve the factory object from the registry
   * @param componentLocation String
   * @throws ComponentNotRegisteredException
   * @throws ComponentInitializationException
   * @return ComponentFactory
   */
  public static ComponentFactory getComponentFactory(String componentLocation) throws
      ComponentNotRegisteredException, ComponentInitializationException {
    // Initialize the registry on this machine
    try {
      if (!Registry.isConnected())
        Registry.loadRegistry("lannovo-config.xml");
    }
    catch (RemoteException re) {
      throw new ComponentInitializationException(re.getMessage());
    }

    Hashtable componentProperties = null;
    try {
      componentProperties = (Hashtable) Registry.lookupSer(componentLocation);
    }
    catch (RemoteException ex) {
      throw new ComponentNotRegisteredException(ex.getMessage());
    }

    try {
      Vector<String> interfaceName = (Vector<String> )componentProperties.get(
          "interfaceName");

      Vector<byte[]> interfaceClass = (Vector<byte[]> )componentProperties.get("interfaceClass");

      // loading names relative to components

      for (int i = 0; i < interfaceName.size(); i++) {
        String name = interfaceName.get(i);
        byte[] bytes = interfaceClass.get(i);

        ByteClassLoader loader = new ByteClassLoader(bytes, Thread.
            currentThread().getContextClassLoader());

        loader.loadClass(name, true);

      }

      // loading names relative to ComponentFactory

      String name = (String) componentProperties.get("factoryName");
      byte[] bytes = (byte[]) componentProperties.get("factoryClass");

      ByteClassLoader loader = new ByteClassLoader(bytes, Thread.currentThread().
          getContextClassLoader());

      name = name.replaceAll("/", ".");

      Class theClass = loader.loadClass(name);

      Constructor theConstructor = theClass.getConstructor(new Class[] {
          componentLocation.getClass()});

      return (ComponentFactory) theConstructor.newInstance(new Object[] {
          componentLocation});
    }

    catch (Exception ex) {
      if (ex instanceof java.lang.reflect.InvocationTargetException)
        ( (java.lang.reflect.InvocationTargetException) ex).getTargetException().
            printStackTrace();
      else
        ex.printStackTrace();
      throw new ComponentInitializationException(ex.getMessage());
    }
  }

  /**
   * Create a remote object
   * @param implClass String
   * @param instance String
   * @param params Object[]
   * @throws ComponentInitializationException
   * @return ComponentInterface
   */
  public static ComponentInterface createInnerObject(String implClass,
      String instance,
      Object... params) throws
      ComponentInitializationException {
    try {
      // First read the configuration from the properties file

      Properties p = new Properties();
      p.loadFromXML(new FileInputStream("lannovo-config.xml"));
      p.put("lannovo.classID", instance);
      p.put("lannovo.className", implClass);
      Class[] cl;
      Object[] objs;
      if (params != null) {
        cl = new Class[params.length + 1];
        objs = new Object[params.length + 1];
        objs[0] = p;
        cl[0] = Properties.class;
        for (int i = 0; i < params.length; i++) {
          cl[i + 1] = params[i].getClass();
          objs[i + 1] = params[i];
        }
      }
      else {
        cl = new Class[1];
        cl[0] = Properties.class;
        objs = new Object[1];
        objs[0] = p;
      }
      return (ComponentInterface) Class.forName(implClass).getConstructor(cl).
          newInstance(objs);
    }
    catch (Exception e) {
      throw new ComponentInitializationException(e.getMessage());
    }
  }

  /**
   * Retrieve the component deployment data
   *
   * @param componentFactory Class
   * @param componentInterface Class
   * @param componentImplementation Class
   * @throws ComponentMetadataIncompleteException
   * @return Properties
   */
  public static Properties getComponentProperties(Class componentFactory,
      Class componentInterface,
      Class componentImplementation) throws ComponentMetadataIncompleteException {
    Properties componentProperties = new Properties();

    Annotation[] annots = componentFactory.getAnnotations();

    if (annots != null) {
      for (int i = 0; i < annots.length; i++) {
        if (annots[i] instanceof DCMFactory) {
          DCMFactory ann = (DCMFactory) annots[i];
          componentProperties.put("url", ann.url());
          componentProperties.put("id", ann.id());
          componentProperties.put("stateful", ann.stateful());
          componentProperties.put("persistent", ann.persistent());
          componentProperties.put("replicated", ann.replicated());
          componentProperties.put("RETRIES", ann.retries());
        }
      }
      // First make sure we at least have the minimum of information...
      if (componentProperties.getProperty("url") == null ||
          componentProperties.getProperty("id") == null) {
        if (componentProperties.getProperty("url") == null) {
          throw new ComponentMetadataIncompleteException(
              "Component's metadata field missing: COMPONENT_URL");
        }
        else {
          throw new ComponentMetadataIncompleteException(
              "Component's metadata field missing: COMPONENT_ID");
        }
      }
    }
    else {
      throw new ComponentMetadataIncompleteException(
          "No annotations found in component's factory class!");
    }

    componentProperties.put("implementationName",
                            componentImplementation.getName());
    componentProperties.put("interfaceName",
                            componentInterface.getName());
    componentProperties.put("factoryName",
                            componentFactory.getName());
    return componentProperties;
  }

}
