package nads.pixelbox;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import nads.pixelbox.server.ClassRegistry;
import nads.pixelbox.server.SQL;
import nads.pixelbox.server.ServiceRegistry;

/**
 * A class that caries the context of the PixelBox server that the individual server modules
 * (Users, Containers, PBO' etc ) may need on construction to get a consistent view of a server.
 *
 */
public final class ServerContext implements Serializable {
	// the server (pixelbox.Pixelbox) to which all this belongs (while it is running)
	// may be null 
	private Pixelbox obtenex = null;
	
	// variables for getters/setters
	private Configuration configuration;
	/**
	 * The class is Serializable and none of these fields is transient. Serializing a context
	 * therefore also writes every non-null module it refers to, and any one that is not
	 * Serializable makes writeObject fail with a NotSerializableException.
	 */
	private ServiceRegistry serviceRegistry;
	private ClassRegistry classRegistry;
	private XLinkContaining xlinkContainer;
	private PermChgContaining permchgContainer;
	private Logging logger;
	private Configuring configurer;
	private Containing defaultContainer;
	private CollContaining collectionContainer;
	private Generating generator;
	private SecurityManaging security;
	private UserManaging userManager;
	private UpdateManaging updateManager;
	private SQL sql;
	/**
	 * The fields are neither volatile nor guarded by a lock. A context should be fully populated
	 * before it is handed to other threads, because later setter calls have no visibility
	 * guarantee.
	 */
	private TimeZone timezone;
	private Locale locale;
	
	
	// constructor
	
	/**
	 * Constructs a Server Context. 
	 * All properties are set to null by default.
	 *
	 */
	public ServerContext() {
		// These explicit nulls only repeat the field defaults. Every field of a context built this
		// way is null, including the ones not named here.
		setConfiguration(null);
		setSecurityManager(null);
		setServiceRegistry(null);
		setClassRegistry(null);
		setLogger(null);
		setConfigurer(null);
		setDefaultContainer(null);
		setCollectionContainer(null);
		setGenerator(null);
		setSql(null);
	}//----------------------------------------------------------------------

	/**
	 * Constructs a Server Context with initial property values
	 * @param configuration A class holding the server configuration.
	 * @param securityManager The security manager of the server for autentification purposes.
	 * @param serviceRegistry the registry of services.
	 * @param classRegistry the registry of the PBO classes supported.
	 * @param logger the system logger to service the ServerContext's service users.
	 * @param configurer a class that handles configuration utilities like getting the server configuration or reading the sql configuration
	 * @param defaultContainer a module that can handle persistance of complete PixelBoxObjects.
	 * @param collectionContainer a module that can handle the persitance of collection members of 
	 * 			collection objects. This module is needed for serving non-trivial UpdateManagers.
	 * @param generator a module that generates e.g. ID values for PBO'.
	 * @param sql the sql interface.
	 */
	public ServerContext(Configuration configuration,
			SecurityManaging securityManager,
			ServiceRegistry serviceRegistry, ClassRegistry classRegistry, 
			Logging logger, Configuring configurer,
			Containing defaultContainer, CollContaining collectionContainer,
			Generating generator, SQL sql) {
		// Neither constructor sets the xlink and permchg containers, the user and update managers,
		// the timezone, the locale or the server. They stay null until their setters are called.
		// The order of these calls does not matter, because each setter writes only its own field
		// and checks nothing.
		setConfiguration(configuration);
		setSecurityManager(securityManager);
		setServiceRegistry(serviceRegistry);
		setClassRegistry(classRegistry);
		setLogger(logger);
		setConfigurer(configurer);
		setDefaultContainer(defaultContainer);
		setCollectionContainer(collectionContainer);
		setGenerator(generator);
		setSql(sql);
	}//----------------------------------------------------------------------

	// native get/set methods
	
    /**
     * returns the Pixelbox server
     * @return the Pixelbox server
     */
    public Pixelbox getObtenex() {
        return obtenex;
    }//----------------------------------------------------------------------------------------

    /**
     * sets the Pixelbox server
     * @param theServer the Pixelbox server
     */
    public void setObtenex(Pixelbox theServer) {
        // Null is accepted and expected, because a context can exist while no server is running.
        // Callers of getObtenex must handle a null result.
        obtenex = theServer;
    }//----------------------------------------------------------------------------------------

    /**
	 * Returns a handle to the servers configuration facility.
	 * @return the configuration
	 */
	public Configuration getConfiguration() {
		return configuration;
	}//----------------------------------------------------------------------

	/**
	 * Sets the configuration handle to the servers configuration facility.
	 * @param configuration the configuration to set
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}//----------------------------------------------------------------------
	
	/**
	 * Gets the ServiceRegistry from the ServerContext
	 * @return ServiceRegistry
	 */
	public ServiceRegistry getServiceRegistry() {
		return serviceRegistry;
	}//----------------------------------------------------------------------

	/**
	 * Sets the ServiceRegistry to the ServerContext
	 * @param serviceRegistry the ServiceRegistry
	 */
	public void setServiceRegistry(ServiceRegistry serviceRegistry) {
		this.serviceRegistry = serviceRegistry;
	}//----------------------------------------------------------------------
	
	/**
	 * returns the registry of classes this Pixelbox Server is supporting
	 * @return the class ClassRegistry
	 */
	public ClassRegistry getClassRegistry(){
	    return classRegistry;
	}//-----------------------------------------------------------
	
	/**
	 * Sets the registry of classes this Pixelbox Server is supporting
	 *
	 */
	public void setClassRegistry(ClassRegistry classRegistry){
	    this.classRegistry = classRegistry;
	}//-----------------------------------------------------------


	/**
	 * Returns the systems SecurityManaging service.
	 * @return the securityManager
	 */
	public SecurityManaging getSecurityManager() {
		// The field is named security, but the accessors use the SecurityManager name. The type is
		// SecurityManaging, not java.lang.SecurityManager.
		return security;
	}//----------------------------------------------------------------------

	/**
	 * Sets the security manager.
	 * @param sec the security manager to set
	 */
	public void setSecurityManager(SecurityManaging sec) {
		// No null check is done here. Passing null clears the security manager, and every other
		// setter behaves the same way.
		this.security = sec;
	}//----------------------------------------------------------------------


	/**
	 * @return the user manager
	 */
	public UserManaging getUserManager() {
		return userManager;
	}
	/**
	 * @param um the user manager to set
	 */
	public void setUserManager(UserManaging um) {
		// Only this setter assigns the user manager. No constructor takes one, so it stays null
		// until this is called.
		this.userManager = um;
	}

    /**
     * @return the update manager
     */
    public UpdateManaging getUpdateManager() {
        return updateManager;
    }
    
    /**
     * @param um the update manager to set
     */
    public void setUpdateManager(UpdateManaging um) {
        // Only this setter assigns the update manager, and no constructor takes one. The
        // collection container is documented as needed for non-trivial update managers, so it
        // should be set as well.
        this.updateManager = um;
    }

	/**
	 * Returns a handle to the servers logging facility.
	 * @return the logger
	 */
	public Logging getLogger() {
		return logger;
	}//----------------------------------------------------------------------

	/**
	 * Sets a handle to the servers logging facility.
	 * @param logger the logger to set
	 */
	public void setLogger(Logging logger) {
		this.logger = logger;
	}//----------------------------------------------------------------------

	/**
	 * Returns a handle to the servers configuration facilities (as opposed
	 * to the pure configuration data, that's getConfiguration()).
	 * @return the configurer
	 */
	public Configuring getConfigurer() {
		return configurer;
	}//----------------------------------------------------------------------

	/**
	 * Sets a handle to the servers configuration facilities (as opposed
	 * to the pure configuration data, that's setConfiguration(Configuration)).
	 * @param configurer the configurer to set
	 */
	public void setConfigurer(Configuring configurer) {
		this.configurer = configurer;
	}//----------------------------------------------------------------------

	/**
	 * Returns the general containment facilities of this server context.
	 * @return the defaultContainer
	 */
	public Containing getDefaultContainer() {
		return defaultContainer;
	}//----------------------------------------------------------------------

	/**
	 * Sets the general containment facilities of this server context.
	 * @param defaultContainer the defaultContainer to set
	 */
	public void setDefaultContainer(Containing defaultContainer) {
		this.defaultContainer = defaultContainer;
	}//----------------------------------------------------------------------

	/**
	 * Returns the collection containment facilities of this server context.
	 * @return the collectionContainer
	 */
	public CollContaining getCollectionContainer() {
		return collectionContainer;
	}//----------------------------------------------------------------------

	/**
	 * Sets the collection containment facilities of this server context.
	 * @param collectionContainer the collectionContainer to set
	 */
	public void setCollectionContainer(CollContaining collectionContainer) {
		this.collectionContainer = collectionContainer;
	}//----------------------------------------------------------------------

	/**
	 * Returns the xlink containment facilities of this server
	 * @return the xlinkContainer Instance of XLinkContaining
	 * @see nads.pixelbox.XLinkContaining
	 */
	public XLinkContaining getXLinkContainer() {
		return xlinkContainer;
	}//--------------------------------------------------
	
	/**
	 * sets the xlink containment facilities of this server
	 * @param xlinkContainer Instance of {@link nads.pixelbox.XLinkContaining} to set.
	 */
	public void setXLinkContainer(XLinkContaining xlinkContainer) {
		// The xlink container can only be set here. Both constructors leave it null.
		this.xlinkContainer = xlinkContainer;
	}//-------------------------------------------------------
	
	/**
	 * Returns the permchg change containment facilities of this server
	 * @return the permchgContainer Instance of PermChgContaining
	 * @see nads.pixelbox.PermChgContaining
	 */
	public PermChgContaining getPermChgContainer() {
		return permchgContainer;
	}//--------------------------------------------------
	
	/**
	 * sets the accessright-change containment facilities of this server
	 * @param permchgContainer Instance of {@link nads.pixelbox.PermChgContaining} to set.
	 */
	public void setPermChgContainer(PermChgContaining permchgContainer) {
		// The permchg container can only be set here. Both constructors leave it null.
		this.permchgContainer = permchgContainer;
	}//-------------------------------------------------------
	

	/**
	 * Returns the Id generator facilities of this server context.
	 * @return the generator
	 */
	public Generating getGenerator() {
		return generator;
	}//----------------------------------------------------------------------

	/**
	 * Sets the Id generator facilities of this server context.
	 * @param generator the generator to set
	 */
	public void setGenerator(Generating generator) {
		this.generator = generator;
	}//----------------------------------------------------------------------

    /**
	 * @return the sql interface
	 */
	public SQL getSql() {
		return sql;
	}//----------------------------------------------------------------------

	/**
	 * @param sql sql to set
	 */
	public void setSql(SQL sql) {
		this.sql = sql;
	}//----------------------------------------------------------------------
	
	/**
	 * @return the timezone
	 */
	public TimeZone getTimezone() {
		// There is no fallback to TimeZone.getDefault(): this stays null until setTimezone is
		// called.
		return timezone;
	}//----------------------------------------------------------------------

	/**
	 * @param timezone the timezone to set
	 */
	public void setTimezone(TimeZone timezone) {
		this.timezone = timezone;
	}//----------------------------------------------------------------------

	
	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		// There is no fallback to Locale.getDefault(): this stays null until setLocale is called.
		return locale;
	}//----------------------------------------------------------------------
	
	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}//----------------------------------------------------------------------
	
	
	
	// convenience methods
	
	/**
	 * Returns the service interface if it's present or null if not.
	 * @param service the service name as given in the ServiceRegistry
	 * @return the Service interface for the given service name or null if
	 * no service with this name is present
	 */
	public PixelInterface getService(String service) {
		// The service registry must be set before this is called. Both the no-argument constructor
		// and a null constructor argument leave it null, and this line then throws a
		// NullPointerException instead of returning null.
		return getServiceRegistry().findService(service);
	}//----------------------------------------------------------------------

	/**
	 * Get all names of the configured services.
	 * @return an Enumeration of Strings that enumerates all service names
	 */
	public Enumeration getServiceNames() {
		// This has the same precondition as getService: without a service registry it throws a
		// NullPointerException. The Enumeration is raw, so callers cast each element to String
		// themselves.
		return getServiceRegistry().getServiceNames();
	}//----------------------------------------------------------------------
}
